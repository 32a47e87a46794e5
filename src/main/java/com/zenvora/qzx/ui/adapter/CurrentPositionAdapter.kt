/*
 * Shows each held PositionInfo with its name, a long or short label, the floating profit and the
 * average price, and colours the label and the profit red or green.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.PositionInfo
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_current_position_info.view.*

class CurrentPositionAdapter : BaseQuickAdapter<PositionInfo, BaseViewHolder>(R.layout.item_current_position_info) {
    override fun convert(helper: BaseViewHolder, item: PositionInfo) {
        with(helper.itemView) {
            val redColor = ContextCompat.getColor(mContext, R.color.master_red)
            val greenColor = ContextCompat.getColor(mContext, R.color.master_green)
            tv_contract_name.text = item.name
            var holdProfits = 0.0

            // Only "LONG" counts as long. Any other direction is treated as short, and its
            // holdProfits is negated before display.
            if (item.direction == "LONG") {
                tv_pupil.text = "多"
                tv_pupil.setTextColor(redColor)
                holdProfits = item.holdProfits
            } else {
                tv_pupil.text = "空"
                tv_pupil.setTextColor(greenColor)
                holdProfits = -(item.holdProfits)

            }
            // A short with 12.5 becomes -12.5 and shows green. -0.0, which a short with zero
            // profit produces, passes >= 0, and Math.abs keeps it from being formatted as -0.0.
            if (holdProfits >= 0) {
                tv_profit_loss.text = "+" + FormatUtil.double2Str(Math.abs(holdProfits))
                tv_profit_loss.setTextColor(redColor)
            } else {
                tv_profit_loss.text = FormatUtil.double2Str(holdProfits)
                tv_profit_loss.setTextColor(greenColor)
            }
            tv_open_avg.text = "${item.averagePrice}"

        }
    }

}
