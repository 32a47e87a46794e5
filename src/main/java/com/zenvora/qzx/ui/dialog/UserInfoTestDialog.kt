/*
 * Shows debug details in a dialog: the current user's token and id, the base_api and xgt_api
 * values from ConfigCenter, and the app version name. The only button dismisses it, and outside
 * taps do not. setWindowParams makes the window full width, places it at the top and gives it the
 * DialogTop animation.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.blankj.utilcode.util.AppUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.ConfigCenter

import kotlinx.android.synthetic.main.dialog_user_info.*

class UserInfoTestDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_user_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btn_ok.setOnClickListener {
            dismiss()
        }
        setCanceledOnTouchOutside(false)

        // With no current user, the safe call yields null and TextView shows empty text;
        // getCurrentUser is called separately for each field.
        tv_token.text = User.getCurrentUser()?.token
        tv_userId.text = User.getCurrentUser()?.id
        tv_url.text = "${ConfigCenter.getString("base_api")} \n ${ConfigCenter.getString("xgt_api")}"
        tv_version.text = AppUtils.getAppVersionName()
    }

    override fun setWindowParams() {
        val window = window
        // window can be null when the dialog is not attached, and the layout changes are skipped
        // in that case.
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.TOP
            window.attributes = layoutParams
            window.setWindowAnimations(R.style.DialogTop)
        }
    }

}
