/*
 * Renders each risk account row with the item's account number, a fixed background drawable and a
 * fixed link label; no other item field is read and no click handler is set here.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.RiskAccountInfo
import kotlinx.android.synthetic.main.item_risk_account.view.*

class RiskAccountListAdapter : BaseQuickAdapter<RiskAccountInfo, BaseViewHolder>(R.layout.item_risk_account) {
    override fun convert(helper: BaseViewHolder, item: RiskAccountInfo) {
        helper.itemView.run {
            tv_account.text = item.accountNo
            rl_account.setBackgroundResource(R.drawable.bg_item_risk_tip)
            tv_jump.text = "去设置"
        }
    }
}
