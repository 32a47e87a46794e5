/*
 * Lists RiskAccountInfo entries as rows that show the account number, with the same background and
 * a fixed login prompt on every row.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.RiskAccountInfo
import kotlinx.android.synthetic.main.item_risk_account.view.*

class CloudServicesLoginTipsListAdapter : BaseQuickAdapter<RiskAccountInfo,BaseViewHolder>(R.layout.item_risk_account){
    override fun convert(helper: BaseViewHolder, item: RiskAccountInfo) {
         with(helper.itemView){
             tv_account.text= item.accountNo
             // Background and label are set on every bind, so recycled rows need no reset.
             rl_account.setBackgroundResource(R.drawable.bg_item_cloud_login)
             tv_jump.text= "去登录"
         }
    }

}
