/*
 * Binds each FundItem into a row showing its name and value, and hides or shows the row's divider
 * line per item.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.FundItem
import kotlinx.android.synthetic.main.item_fund_detail.view.*

class FundDetailAdapter : BaseQuickAdapter<FundItem, BaseViewHolder>(R.layout.item_fund_detail) {

    override fun convert(helper: BaseViewHolder, item: FundItem) {

        helper.setText(
            R.id.tv_key_fundItem, item.name
        ).setText(R.id.tv_value_fundItem, item.value)

        // Both branches are needed because rows are recycled, so a divider hidden for one item
        // would otherwise stay hidden for the next.
        if (item.key == "gone") {
            helper.itemView.v_line.gone()
        } else {
            helper.itemView.v_line.show()
        }


    }

}
