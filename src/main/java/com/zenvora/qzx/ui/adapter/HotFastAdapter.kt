/*
 * Binds news-flash items to rows showing their content, time, day and month. A calendar block
 * marks the start of each day by comparing each item's timestamp with the previous item's. Missing
 * items or timestamps fall back to 0L before formatting.
 */
package com.zenvora.qzx.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData
import org.jetbrains.anko.find

class HotFastAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_hot_fast) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        helper.itemView.find<TextView>(R.id.tv_hot_fast_content).text = item?.body?.content
        helper.itemView.find<TextView>(R.id.tv_hot_fast_time).text =
                TimeFormatUtils.timeHotFastFormat(item?.timestamp
                        ?: 0L)
        helper.itemView.find<TextView>(R.id.tv_day).text = TimeFormatUtils.timeDay(item
                ?.timestamp ?: 0L)
        helper.itemView.find<TextView>(R.id.tv_month).text = TimeFormatUtils.timeMonth(item
        ?.timestamp ?: 0L) + "月"
        // An item flagged as first always shows the calendar, whatever the previous item holds.
        if (item?.isFirstItem == true) {
            helper.itemView.find<RelativeLayout>(R
                    .id.rl_calendar).visibility = View.VISIBLE
        } else {
            // 与上一条同一天时不再显示日期
            if (TimeFormatUtils.isSameDay(data.getOrNull(helper.layoutPosition - headerLayoutCount - 1)?.timestamp ?: 0L, item?.timestamp ?: 0L)) {
                helper.itemView.find<RelativeLayout>(R
                        .id.rl_calendar).visibility = View.GONE
            } else {
                helper.itemView.find<RelativeLayout>(R
                        .id.rl_calendar).visibility = View.VISIBLE
            }
        }
    }


}
