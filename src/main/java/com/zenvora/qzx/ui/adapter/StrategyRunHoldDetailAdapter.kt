/*
 * Binds one held strategy position into a RecyclerView row: instrument name, direction, average
 * open price, volume and profit. The direction and profit cells are coloured by direction and by
 * the sign of the profit. The instrument's decimal setting, looked up for each bound row, sets how
 * precisely the price is shown. A null item changes nothing in the row.
 */
package com.zenvora.qzx.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.getColorByDir
import com.zenvora.qzx.util.round

class StrategyRunHoldDetailAdapter : BaseQuickAdapter<StrategyPositions, BaseViewHolder>(
    R.layout.item_strategy_run_hold_detail
) {

    override fun convert(helper: BaseViewHolder, item: StrategyPositions?) {
        val itemView = helper.itemView
        item?.let {
            itemView.findViewById<TextView>(R.id.tv_name).text = it.instrumentName
            itemView.findViewById<TextView>(R.id.tv_dir).apply {
                text = it.direction
                setTextColor(getColorByDir(it.direction))
            }

            // The instrument lookup runs on every bind, and its decimalNum drives the price
            // precision below.
            val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(it.instrumentId)

            // The price gets one more decimal place than the instrument's decimalNum, so
            // decimalNum 2 shows 3 places. A null price leaves the text null.
            itemView.findViewById<TextView>(R.id.tv_open_avg).text = it.price?.round(categoryWithInst.decimalNum + 1)?.toPlainString()

            itemView.findViewById<TextView>(R.id.tv_total_close).text = it.volume.toString()

            itemView.findViewById<TextView>(R.id.tv_zbprofit).text = it.profit?.round(2)?.toPlainString()

            // A null profit is treated as 0.0 for colouring only, so it gets the neutral colour
            // while its text stays null. For example, -0.5 gets the loss colour.
            val profit= it.profit ?: 0.0
            if (profit > 0) {
                itemView.findViewById<TextView>(R.id.tv_zbprofit).setTextColor(ColorService.getProfitColor())
            } else if (profit == 0.0) {
                itemView.findViewById<TextView>(R.id.tv_zbprofit).setTextColor(ColorService.getNatureColor())
            } else {
                itemView.findViewById<TextView>(R.id.tv_zbprofit).setTextColor(ColorService.getLossColor())
            }
        }
    }
}
