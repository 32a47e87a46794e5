/*
 * Shows shortcuts as grid cells, each a fifth of the screen wide, and routes each tap. A url of
 * "more" logs an event and opens the full shortcut list. Any other tap logs the item name, then
 * goes to the market detail of the first triple-lock category when that case applies. Otherwise it
 * goes to the filter route with the parsed url.
 */
package com.zenvora.qzx.home

import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.util.UserActivityService

class ShortCutAdapter :
    BaseQuickAdapter<ShortCut, BaseViewHolder>(R.layout.item_short_cut_view) {
    /**
     * This is computed once per adapter so that five cells fill the screen width; for example,
     * 1080 px gives 216 px each.
     */
    private var itemWidth = ScreenUtils.getScreenWidth() / 5
    override fun convert(helper: BaseViewHolder, item: ShortCut?) {
        helper.itemView.apply {
            // The cast needs ll_content to carry grid layout params, and the params are assigned
            // back so the new width takes effect.
            val layoutParams =
                findViewById<LinearLayout>(R.id.ll_content).layoutParams as GridLayoutManager.LayoutParams
            layoutParams.width = itemWidth
            findViewById<LinearLayout>(R.id.ll_content).layoutParams = layoutParams
            findViewById<TextView>(R.id.tv_name).text = item?.name
            if (item?.icon == "more") {
                findViewById<ImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_home_more)
            } else {
                findViewById<ImageView>(R.id.iv_logo).setImageUrl(item?.icon)
            }
        }
        helper.itemView.setOnClickListener {
            when (val url = item?.url) {
                "more" -> {
                    UserActivityService.upload(null, "home-all-menu-item")
                    ARouter.getInstance().build("/home/allshort").navigation()
                }
                else -> {
                    UserActivityService.uploadStrategy(null, "home-menu-item", item?.name ?: "")
                    // The tap is diverted only when the triple lock is open and the category list
                    // is non-empty. Every other case falls through to the filter route, which a
                    // null url skips.
                    if (url?.contains("/triple/locks/home") == true && DataManager.getTripeLockState() == "open") {
                        val categories = DataManager.lockConfig?.fxsq?.getCategories()
                        if (categories != null && categories.isNotEmpty()) {
                            ARouter.getInstance().build("/market/detail")
                                .withSerializable("category", categories.first())
                                .navigation()
                            return@setOnClickListener
                        }
                    }
                    if (url == null) return@setOnClickListener
                    ARouter.getInstance().build("/app/filter")
                        .withParcelable("scheme_uri", Uri.parse(url))
                        .navigation()
                }
            }

        }
    }
}
