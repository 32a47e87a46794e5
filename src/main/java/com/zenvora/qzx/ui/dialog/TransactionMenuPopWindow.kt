/*
 * Popup menu with three items, and each one dismisses the popup before acting. Fund detail and
 * strategy booking open their routes through ARouter only when User.isTradeLogin() is true, and
 * otherwise they just close. The switch-login item passes a mode label to the function set through
 * setOnClickListener.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.isTradeLogin
import com.zenvora.qzx.model.User

class TransactionMenuPopWindow(val context: Context) : PopupWindow(context) {

    /**
     * A no-op default, so a click before setOnClickListener only dismisses the popup.
     */
    private var listener: (String) -> Unit = {}

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_transaction_menu, null)
        contentView.findViewById<TextView>(R.id.fund_detail).setOnClickListener {
            dismiss()
            if (User.isTradeLogin()) {
                ARouter.getInstance().build("/fund/detail").navigation()
            }
        }
        // 查看策略预约

        contentView.findViewById<TextView>(R.id.tv_book).setOnClickListener {
            dismiss()
            if (User.isTradeLogin()) {
                ARouter.getInstance().build("/trade/strategy-list").navigation()
            }
        }

        val view = contentView.findViewById<TextView>(R.id.tv_switch_login)

        // The label and the button text are both fixed at construction, so a later change in login
        // state shows up only in a newly built popup.
        val loginType = if (User.isClassTradeLogin()) "量化模式登录" else "基础模式登录"

        view.text = if (User.isClassTradeLogin()) "量化模式登录" else "经典模式登录"

        view.setOnClickListener {
            dismiss()
            listener(loginType)
        }

        isOutsideTouchable = true

        setBackgroundDrawable(ColorDrawable())
    }

    fun setOnClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }
}
