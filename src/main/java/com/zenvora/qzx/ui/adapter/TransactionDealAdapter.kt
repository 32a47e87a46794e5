/*
 * Binds one completed deal into a row: instrument name, buy/sell and open/close label, price, time
 * and quantity. The instrument name comes from a local category lookup keyed by the deal's
 * subjectName. The direction picks the label and its colour, and the operation picks open or
 * close.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.Deal
import com.zenvora.qzx.util.FormatUtil

class TransactionDealAdapter : BaseQuickAdapter<Deal, BaseViewHolder>(
    R.layout.item_transaction_fund_deal
) {
    override fun convert(helper: BaseViewHolder, item: Deal) {
        val itemView = helper.itemView
        // Looks up by subjectName, and only instNm from the result is shown.
        val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(item.subjectName)
        itemView.findViewById<TextView>(R.id.tv_subject_name).text = categoryWithInst.instNm
        itemView.findViewById<TextView>(R.id.tv_status).text = item.direction.toString()
        itemView.findViewById<TextView>(R.id.tv_deal_price).text = item.price.toString()
        // Only hours and minutes of dealTime are shown; the date is dropped.
        itemView.findViewById<TextView>(R.id.tv_deal_time).text = FormatUtil.time2Str(
            item.dealTime,
            "HH:mm"
        )
        itemView.findViewById<TextView>(R.id.tv_deal_value).text = item.quantity.toString()

        // Red marks buys and green marks sells. Both colours are resolved from mContext on every
        // bind.
        val colorBuy = ContextCompat.getColor(mContext, R.color.master_red)
        val colorSell = ContextCompat.getColor(mContext, R.color.master_green)
        // Only "LONG" counts as buy; any other direction, null included, is shown as a sell. Only
        // operation "Open" counts as open; anything else is close. For example, SHORT with Close
        // shows 卖平 in green.
        if (item.direction == "LONG") {
            if(item.operation == "Open") itemView.findViewById<TextView>(R.id.tv_status).text =
                "买开" else  itemView.findViewById<TextView>(R.id.tv_status).text = "买平"
            itemView.findViewById<TextView>(R.id.tv_status).setTextColor(colorBuy)
        } else {
            if(item.operation == "Open") itemView.findViewById<TextView>(R.id.tv_status).text =
                "卖开" else  itemView.findViewById<TextView>(R.id.tv_status).text = "卖平"
            itemView.findViewById<TextView>(R.id.tv_status).setTextColor(colorSell)
        }
    }
}
