/*
 * Renders each FundUnit as an account-safety row with a colored type tag, an icon before the name,
 * and an action button. An account counts as manual when its type is MANUAL, or when it is a
 * STRATEGY whose status is PAUSE. The same test picks the labels, the simulated-broker override
 * and the click action, so all three must be changed together. Clicking opens the account settings
 * route for a manual account; for any other account it shows a StrategyStopDialog for the unit's
 * strategyId.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.ui.dialog.StrategyStopDialog
import kotlinx.android.synthetic.main.item_account_safety.view.*

class AccountSafetyAdapter : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_account_safety) {
    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.itemView.run {
            //账户名称和账户授权号
            tv_account_name.text = item.name
            tv_account_number.text =item.accountUsername
            //账号类型:手动和量化
            if (item.type == "MANUAL" || (item.type == "STRATEGY" && item.status == "PAUSE")) {
                tv_type_account.text = "手动交易账户"
                tv_type_account.setShapeSolidColor(ContextCompat.getColor(mContext,R.color.sub_blue)).setUseShape()
                tv_account_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_account_type_transaction, 0, 0, 0)
                tv_account_setting.text= "账户设置"
            } else {
                tv_type_account.text = "量化交易账户"
                tv_type_account.setShapeSolidColor(ContextCompat.getColor(mContext,R.color.tag_yellow)).setUseShape()
                tv_account_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_account_type_qualification, 0, 0, 0)
                tv_account_setting.text= "停止跟进"
            }
            // This runs after the tag is set above, so for the SANLI_HS_SIM broker only the tag's
            // text and color are replaced. The name icon and the button label keep the manual or
            // quantitative choice.
            if (item.broker != null && item.broker == "SANLI_HS_SIM") {
                //仿真账户覆盖上面的类型标签
                if (item.type == "MANUAL" || (item.type == "STRATEGY" && item.status == "PAUSE")) {
                    tv_type_account.text = "手动仿真账户"
                    tv_type_account.setShapeSolidColor(ContextCompat.getColor(mContext,R.color.strategy_bg_red)).setUseShape()
                } else {
                    tv_type_account.text = "量化仿真账户"
                    tv_type_account.setShapeSolidColor(ContextCompat.getColor(mContext,R.color.strategy_bg_red)).setUseShape()
                }
            }


            // Setting the listener replaces the one from the view's earlier bind, so a recycled
            // row always acts on the unit last bound to it.
            tv_account_setting.setOnClickListener {
                if (item.type == "MANUAL" || (item.type == "STRATEGY" && item.status == "PAUSE")) {
                    // The whole FundUnit travels as a Serializable extra under the key extra_unit.
                    ARouter.getInstance().build("/account/setting")
                            .withSerializable("extra_unit", item)
                            .navigation()
                } else {
                    StrategyStopDialog(mContext,item.strategyId).show()
                }
            }
        }
    }
}
