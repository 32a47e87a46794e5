/*
 * A popup menu with two login-gated entries. With no user logged in, a tap opens the login route
 * and leaves the popup open. Otherwise the tap closes the popup, uploads an activity tag ("rc" or
 * "mc") and navigates to the strategy-run or message-center route.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.UserActivityService

class PopAiConnectMsgView(context: Context) : PopupWindow(context) {

    init {

        val contentView = View.inflate(context, R.layout.pop_aiconnect_msg_view, null)
        this.contentView = contentView
        // A background drawable is set together with isOutsideTouchable so that touches outside
        // the popup can dismiss it.
        this.setBackgroundDrawable(ColorDrawable())
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = true
        this.isFocusable = true
        val tvConnect = contentView.findViewById<TextView>(R.id.tv_connect)
        val tvMsgCenter = contentView.findViewById<TextView>(R.id.tv_msg_center)
        val ivMoreMsg = contentView.findViewById<ImageView>(R.id.iv_more_msg)
        // The message count is checked only here, at construction, so a later change in the count
        // does not update the indicator.
        ivMoreMsg.showElseGone { AiMessageService.totalMsgCount > 0 }
        tvConnect.setOnClickListener {
            if (!User.isLogin()) {
                ARouter.getInstance().build("/app/login").navigation()
                // Returning here keeps the popup showing behind the login screen.
                return@setOnClickListener
            }
            dismiss()
            UserActivityService.upload(null, "rc")
            ARouter.getInstance().build("/connect/strategy-run").navigation()
        }

        tvMsgCenter.setOnClickListener {
            if (!User.isLogin()) {
                ARouter.getInstance().build("/app/login").navigation()
                return@setOnClickListener
            }
            dismiss()
            UserActivityService.upload(null, "mc")
            ARouter.getInstance().build(Uri.parse("/connect/message-center/XIAOZHILIANGHUA")).navigation()
        }
    }
}
