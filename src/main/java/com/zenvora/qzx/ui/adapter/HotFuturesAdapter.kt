/*
 * Binds each Category to a row with its name and its percent change against the previous settle
 * price. Rises, including zero, are shown in red with a "+" sign, and falls are shown in green.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.utils.format
import com.zenvora.qzx.R
import org.jetbrains.anko.find

class HotFuturesAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_hot_future) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.itemView.find<TextView>(R.id.tv_inst_name).text = item.instNm
        // When quote is null this call leaves the percent view untouched.
        if (item.quote != null) {
            displayRiseFallPercent(helper.itemView.find<TextView>(R.id.tv_price_limit), item)
        }
    }

    private fun displayRiseFallPercent(tv: TextView?, category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            tv!!.text = "--"
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            return
        }
        // Example: lsPri 105 and preSePri 100 give (5 / 100) * 100 = 5 before format(2).
        val changePercent = quote.run { (lsPri - preSePri) / preSePri } * 100
        // A change of exactly zero takes this branch and is shown as a rise.
        if (changePercent >= 0) {
            tv!!.text = "+" + changePercent.format(2) + "%"
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.master_red))
        } else {
            tv!!.text = changePercent.format(2) + "%"
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.master_green))
        }
    }
}
