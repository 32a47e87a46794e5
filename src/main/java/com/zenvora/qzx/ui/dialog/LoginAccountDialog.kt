/*
 * Hosts a login view and closes itself when that view reports a successful login.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.view.LoginAccountView

class LoginAccountDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LoginAccountView>(R.id.v_login).setOnLoginStatusListener(object : LoginAccountView.OnLoginStatusListener {
            override fun loginStatus(isLoginIn: Boolean, msg: String) {
                // On a failed login the dialog stays open, and msg is not used here.
                if (isLoginIn) dismiss()
            }
        })
    }

    override fun getLayoutId() = R.layout.dialog_account_login
}
