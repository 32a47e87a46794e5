/*
 * Binds each FundUnit to a row showing its name and account username, and ticks the checkbox only
 * on the row whose position equals selectedPosition.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundUnit
import kotlinx.android.synthetic.main.item_account_change.view.*

class AccountChangeAdapter(var selectedPosition: Int = 0) : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_account_change) {
    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.itemView.run {
            tv_account_name.text = item.name
            tv_account_number.text = item.accountUsername
            // Changing selectedPosition does not redraw anything by itself, so rows show the new
            // tick only once they are bound again.
            cb.isChecked = (selectedPosition == helper.adapterPosition)
        }
    }
}
