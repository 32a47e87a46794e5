/*
 * Binds each Positions row: the instrument name via CategorySQLiteHelper, a long/short label, held
 * and available quantities, average and latest price, and floating profit. Red marks LONG or
 * non-negative profit, and green marks everything else. Expansion follows expandPosition compared
 * with the row's adapter position. The stop-loss and take-profit controls switch between an unset
 * look and a set look with a trailing edit icon. Taps on stop_loss, stop_profit and current_quote
 * go to the adapter's child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_expand_transaction_position.view.*

class TransactionPositionAdapter(var expandPosition: Int = -1) :
    BaseQuickAdapter<Positions, BaseViewHolder>(R.layout.item_expand_transaction_position) {

    override fun convert(helper: BaseViewHolder, item: Positions) {
        helper.itemView.run {
            val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(item.subjectName)
            //合约
            tv_subject_name.text = categoryWithInst.getInstNm()
            //多空
            tv_direction.text = if (item.direction == "LONG") "多" else "空"
            //持仓手数/可平手数
            tv_quantity.text = item.quantity.toString() + "/" + item.available.toString()
            //成交均价(结算价)/最新价
            tv_avgPrice.text = item.averagePrice.toString() + "/" + item.lsPrice.toString()
            //浮动盈亏
            tv_hold_profit.text = FormatUtil.double2Str(item.holdingProfit)
            //兼容数据“-0.00”
            if (FormatUtil.double2Str(item.holdingProfit) == "-0.00") {
                // The text is overwritten so that a value which formats as -0.00 reads 0.00. The
                // colour below still uses the raw value, not this text.
                tv_hold_profit.text = "0.00"
            }
            // Zero counts as profit, so 0.0 is shown in red.
            if (item.holdingProfit >= 0) {
                tv_hold_profit.setTextColor(ContextCompat.getColor(context, R.color.master_red))
            } else {
                tv_hold_profit.setTextColor(ContextCompat.getColor(context, R.color.master_green))
            }

            //多空
            tv_direction.setTextColor(if (item.direction == "LONG") ContextCompat.getColor(mContext, R.color.master_red) else ContextCompat.getColor(mContext, R.color.master_green))
            if (expandPosition == helper.adapterPosition) {
                el.show()
                el.headerLayout.setBackgroundColor(Color.parseColor("#e4f6ff"))
            } else {
                el.hide()
                el.headerLayout.setBackgroundColor(Color.WHITE)
            }

            // Each branch resets both the end padding and the end drawable, because a recycled row
            // may still hold the other state. The 10dp end padding only goes with the edit icon.
            if (item.stopLossEnabled) {
                //已设置
                iv_stop_loss.gone()
                stop_loss.setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                stop_loss.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_modify, 0)
            } else {
                //未设置
                iv_stop_loss.show()
                stop_loss.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                stop_loss.setPadding(0, 0, 0, 0)
            }

            // Same pattern as stop-loss: hide the marker and add the edit icon with 10dp padding
            // when set, or clear both when unset.
            if (item.takeProfitEnabled) {
                //已设置
                iv_stop_profit.gone()
                stop_profit.setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                stop_profit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_modify, 0)
            } else {
                //未设置
                iv_stop_profit.show()
                stop_profit.setPadding(0, 0, 0, 0)
                stop_profit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

        }
        helper.addOnClickListener(R.id.stop_loss)
            .addOnClickListener(R.id.stop_profit)
            .addOnClickListener(R.id.current_quote)
    }

    // Ids equal positions, so an item's id changes whenever rows are inserted or removed before
    // it.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
