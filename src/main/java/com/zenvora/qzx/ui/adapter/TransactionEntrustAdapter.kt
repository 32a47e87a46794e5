/*
 * Binds one order (entrustment) into a row: instrument name, status, buy/sell and open/close
 * label, price, quantity, and the dealt and cancelled amounts. It also shows the entrust time. The
 * name comes from the local category lookup keyed by subjectName, and the direction label is
 * coloured red for buys and green for sells.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.Entrustment
import com.zenvora.qzx.util.FormatUtil

class TransactionEntrustAdapter : BaseQuickAdapter<Entrustment, BaseViewHolder>(
    R.layout.item_transaction_fund_entrust
) {
    override fun convert(helper: BaseViewHolder, item: Entrustment) {
        val itemView = helper.itemView
        // Looks up by subjectName and shows only the instrument name from the result.
        val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(item.subjectName)
        itemView.findViewById<TextView>(R.id.tv_subject_name).text = categoryWithInst.instNm
        // The status string is shown exactly as received, with no mapping or colouring.
        itemView.findViewById<TextView>(R.id.tv_status).text = item.status
        val colorBuy = ContextCompat.getColor(mContext, R.color.master_red)
        val colorSell = ContextCompat.getColor(mContext, R.color.master_green)
        // "LONG" maps to a red buy label and every other direction to a green sell label.
        // Operation "Open" gives the open variant; any other value gives close. For example, LONG
        // with Close shows 买平.
        if (item.direction == "LONG") {
            if(item.operation == "Open") itemView.findViewById<TextView>(R.id.tv_direction).text =
                "买开" else  itemView.findViewById<TextView>(R.id.tv_direction).text = "买平"
            itemView.findViewById<TextView>(R.id.tv_direction).setTextColor(colorBuy)
        } else {
            if(item.operation == "Open") itemView.findViewById<TextView>(R.id.tv_direction).text =
                "卖开" else itemView.findViewById<TextView>(R.id.tv_direction).text = "卖平"

            itemView.findViewById<TextView>(R.id.tv_direction).setTextColor(colorSell)
        }
        // Numbers are shown through toString() with no rounding by instrument decimals, unlike the
        // held-position adapter.
        itemView.findViewById<TextView>(R.id.tv_entrust_price).text = item.price.toString()
        itemView.findViewById<TextView>(R.id.tv_entrust_value).text = item.quantity.toString()
        // Dealt and cancelled amounts are shown side by side. Their toString() text appears as is,
        // so a null shows as "null".
        itemView.findViewById<TextView>(R.id.tv_deal).text = item.deal.toString()
        itemView.findViewById<TextView>(R.id.tv_cancel).text = item.cancel.toString()
        // Only hours and minutes of entrustTime are shown.
        itemView.findViewById<TextView>(R.id.tv_entrust_time).text = FormatUtil.time2Str(
            item.entrustTime,
            "HH:mm"
        )
    }

}
