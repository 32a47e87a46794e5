/*
 * Binds a TreasureMapInfo row to its title and formatted timestamp. Tapping the row opens the
 * webview route with an article URL built from the body id.
 */
package com.zenvora.qzx.ui.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureMapInfo
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_treasure_map_info.view.*

class TreasureMapInfoAdapter : BaseQuickAdapter<TreasureMapInfo, BaseViewHolder>(R.layout.item_treasure_map_info) {
    override fun convert(helper: BaseViewHolder, item: TreasureMapInfo?) {
        helper.itemView.run {
            item?.run {
                tv_title.text = body?.title
                // A null timestamp is passed to the formatter as 0.
                tv_time.text = FormatUtil.time2Str(timestamp ?: 0, "yyyy-MM-dd  HH:mm:ss")
            }
        }
        // The listener is replaced on every bind and captures this row's item. A tap navigates
        // only when AntiShakeUtils.isInvalidClick returns false for this view with 1500.
        helper.itemView.setOnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it, 1500)) {
                ARouter.getInstance().build("/app/webview")
                        .withString("url", "https://web.example/static-page/qsb/article/index.html?id=${item?.body?.id}")
                        .navigation()
            }
        }
    }
}
