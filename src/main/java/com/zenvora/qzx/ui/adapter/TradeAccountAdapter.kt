/*
 * Lists trading accounts and marks the one stored as current with a grey "current" label. Every
 * other row gets a "switch" label. The current account is read once from Hawk storage and compared
 * by username on each bind.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundUnit

class TradeAccountAdapter : BaseQuickAdapter<FundUnit, BaseViewHolder>(
    R.layout.item_trade_account
) {
    /**
     * Read only once, when the adapter is constructed. A later change to CURRENT_ACCOUNT shows
     * only after a new adapter is created.
     */
    private val currentAccount = Hawk.get<String>("CURRENT_ACCOUNT")

    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_account_number).text = item.accountUsername
        // TextUtils.equals is null-safe, so two null usernames count as equal. Both branches set
        // the text and the colour so a recycled row never keeps the other state.
        if (TextUtils.equals(currentAccount, item.accountUsername)) {
            itemView.findViewById<TextView>(R.id.tv_change_account).text = "当前"
            itemView.findViewById<TextView>(R.id.tv_change_account).setTextColor(
                ContextCompat.getColor(itemView.context, R.color.master_gray)
            )
        } else {
            itemView.findViewById<TextView>(R.id.tv_change_account).text = "切换"
            itemView.findViewById<TextView>(R.id.tv_change_account).setTextColor(
                ContextCompat.getColor(itemView.context, R.color.dialog_btn_text_color)
            )
        }
    }
}
