/*
 * Binds each open strategy position to a row showing the name, the direction colored by
 * getColorByDir, the average price, the volume over the unfrozen volume, and the profit colored by
 * its sign. Taps on btn_close_max are passed on through the adapter's child-click mechanism.
 */
package com.zenvora.qzx.aiconnect

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.getColorByDir
import com.zenvora.qzx.util.round

class IndexStrategyHoldPositionAdapter: BaseQuickAdapter<StrategyPositions, BaseViewHolder>(R.layout.item_index_hold_view) {

    override fun convert(helper: BaseViewHolder, item: StrategyPositions?) {
        val itemView = helper.itemView
        item?.let {
            itemView.findViewById<TextView>(R.id.tv_category_name)?.text = it.instrumentName
            itemView.findViewById<TextView>(R.id.tv_dir)?.text = it.direction
            itemView.findViewById<TextView>(R.id.tv_dir)?.setTextColor(getColorByDir(it.direction))
            val category = CategorySQLiteHelper.getCategoryWithInst(it.instrumentId)
            // The category is looked up on every bind, and the price keeps one more decimal than
            // the category's decimalNum. For example, decimalNum 2 renders 3 decimals.
            itemView.findViewById<TextView>(R.id.tv_avgPrice)?.text = it.price?.round(category.decimalNum + 1)?.toPlainString()
            val frozen = it.frozen ?: 0
            // Frozen and volume each count as 0 when null in the subtraction. For example, volume
            // 5 with frozen 2 shows "5/3".
            itemView.findViewById<TextView>(R.id.tv_close_today_num)?.text = "${it.volume}/${(it.volume?:0) - frozen}"
            itemView.findViewById<TextView>(R.id.tv_zbprofit)?.text = it.profit?.round(2)?.toPlainString()
            // A null profit is treated as 0.0 and so gets the neutral color.
            val profit = it.profit?:0.0
            when {
                profit > 0 ->
                    itemView.findViewById<TextView>(R.id.tv_zbprofit)?.setTextColor(
                        ColorService.getProfitColor())
                profit == 0.0 ->
                    itemView.findViewById<TextView>(R.id.tv_zbprofit)?.setTextColor(
                        ColorService.getNatureColor())
                else ->
                    itemView.findViewById<TextView>(R.id.tv_zbprofit)?.setTextColor(
                        ColorService.getLossColor())
            }
        }
        // Registered outside the let block, so the button is wired even when the item is null.
        helper.addOnClickListener(R.id.btn_close_max)

    }

}
