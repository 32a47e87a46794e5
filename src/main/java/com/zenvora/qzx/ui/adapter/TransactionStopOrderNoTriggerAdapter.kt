/*
 * Binds each untriggered stop order (ProfitAndLossData): its raw subjectName, direction, type,
 * quantity, trigger price and validity, plus the creation time split into separate date and time
 * strings. Expansion follows expandPosition compared with the row's adapter position. Change and
 * delete taps go through the adapter's child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.ProfitAndLossData
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_expand_stop_order_no_trigger.view.*

/**
 * @Description  未触发停单
 */
class TransactionStopOrderNoTriggerAdapter(var expandPosition: Int = -1) : BaseQuickAdapter<ProfitAndLossData, BaseViewHolder>(R.layout.item_expand_stop_order_no_trigger) {

    // Every enum-like field is a two-way test. A type other than TAKE_PROFIT shows as stop loss, a
    // ttl other than DAY shows as permanent, and a direction other than LONG shows as short in
    // green.
    override fun convert(helper: BaseViewHolder, item: ProfitAndLossData) {
        helper.itemView.run {
            //合约
            tv_subject_name.text = item.subjectName
            //多空
            tv_direction.text = if (item.direction == "LONG") "多" else "空"
            //类型
            tv_type.text = if (item.type == "TAKE_PROFIT") "止盈" else "止损"
            //手数
            tv_hand.text = item.quantity.toString()
            //触发价
            tv_trigger_price.text = item.price.toString()
            //有效期
            tv_deadline.text = if (item.ttl == "DAY") "当天" else "永久"
            //日期
            tv_day.text = FormatUtil.time2Str(item.createTime, "yyyy-MM-dd")
            //时间
            tv_time.text = FormatUtil.time2Str(item.createTime, "HH:mm:ss")

            tv_direction.setTextColor(if (item.direction == "LONG") ContextCompat.getColor(mContext, R.color.master_red) else ContextCompat.getColor(mContext, R.color.master_green))

            // Both branches restyle the header, so recycled rows do not keep another row's
            // expanded look.
            if (expandPosition == helper.adapterPosition) {
                el.show()
                el.headerLayout.setBackgroundColor(Color.parseColor("#e4f6ff"))
            } else {
                el.hide()
                el.headerLayout.setBackgroundColor(Color.WHITE)
            }
        }

        helper.addOnClickListener(R.id.change_order)
                .addOnClickListener(R.id.delete_order)


    }

}
