/*
 * Binds each stop-order trigger record to one row of the trigger-history list, mapping coded
 * fields to fixed labels and splitting the trigger and creation timestamps into separate date and
 * time cells.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.ProfitAndLossData
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_stop_order_trigger_history.view.*

class TriggerHistoryAdapter : BaseQuickAdapter<ProfitAndLossData, BaseViewHolder>(R.layout.item_stop_order_trigger_history) {

    override fun convert(helper: BaseViewHolder, item: ProfitAndLossData) {
        helper.itemView.run {
            tv_subject_name.text = item.subjectName
            // Only the exact string "LONG" gets the first label; any other value, null included,
            // gets the second, and the colour set below uses the same test.
            tv_direction.text = if (item.direction == "LONG") "多" else "空"
            tv_type.text = if (item.type == "TAKE_PROFIT") "止盈" else "止损"
            tv_hand.text = item.quantity.toString()
            tv_trigger_price.text = item.price.toString()
            tv_deadline.text = if (item.ttl == "DAY") "当天" else "永久"
            // Each timestamp is formatted twice, with a date pattern and then a time pattern, so
            // the day and the clock time fill separate cells.
            tv_trigger_day.text = FormatUtil.time2Str(item.triggerTime, "yyyy-MM-dd")
            tv_trigger_time.text = FormatUtil.time2Str(item.triggerTime, "HH:mm:ss")
            tv_create_day.text = FormatUtil.time2Str(item.createTime, "yyyy-MM-dd")
            tv_create_time.text = FormatUtil.time2Str(item.createTime, "HH:mm:ss")
            tv_result.text = item.triggerResult
            tv_direction.setTextColor(if (item.direction == "LONG") ContextCompat.getColor(mContext, R.color.master_red) else ContextCompat.getColor(mContext, R.color.master_green))
        }

    }
}
