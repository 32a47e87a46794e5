/*
 * Binds each FundUnit to an account tab showing its name, account username, a type icon and a
 * trailing hand or auto marker. The indicator appears only on the row at selectedPosition.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.FundUnit
import kotlinx.android.synthetic.main.item_tab_account_type.view.*

class AccountTypeAdapter(var selectedPosition: Int = 0) : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_tab_account_type) {
    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.itemView.run {
            tv_account_name.text = item.name
            tv_account_number.text = item.accountUsername

            // This is the same manual test as the other account adapters: MANUAL, or a paused
            // STRATEGY.
            if (item.type == "MANUAL" || (item.type == "STRATEGY" && item.status == "PAUSE")) {
                iv_account_type.setImageResource(R.drawable.ic_account_type_transaction)
                tv_account_number.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_account_hand, 0)
            } else {
                iv_account_type.setImageResource(R.drawable.ic_account_type_qualification)
                tv_account_number.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_account_auto, 0)
            }

            // The indicator is gone on every other row, and it moves only when rows are bound
            // again after selectedPosition changes.
            iv_indicator.showElseGone { selectedPosition == helper.adapterPosition }
        }
    }
}
