/*
 * Binds one log line: the creation time is shown as HH:mm:ss, and the content is coloured one way
 * for level ERROR and another for every other level. A null item formats time 0, shows no content
 * and gets the non-error colour.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.StrategyLogDetail
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_strategy_log_detail.view.*

class StrategyLogDetailAdapter : BaseQuickAdapter<StrategyLogDetail, BaseViewHolder>(R.layout.item_strategy_log_detail) {
    override fun convert(helper: BaseViewHolder, item: StrategyLogDetail?) {
        helper.itemView.run {
            tv_log_time.text = FormatUtil.time2Str(item?.createTime ?: 0, "HH:mm:ss")
            tv_log.run {
                text = item?.content
                if (item?.level == "ERROR") {
                    setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.orgine))
                } else {
                    setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.strategy_sub_text))
                }
            }
        }
    }
}
