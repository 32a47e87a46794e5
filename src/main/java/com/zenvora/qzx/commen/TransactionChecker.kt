/*
 * Launch check with two redirects: a logged-out user goes to login with the transaction flag set,
 * and a logged-in user without a bound phone goes to phone binding. It returns true when it
 * started a redirect, else false. The context must be an Activity, since it is cast for navigation
 * with requestCode.
 */
package com.zenvora.qzx.commen

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.model.User

class TransactionChecker: ActivityChecker {
    override fun doCheck(
        context: Context?,
        launcher: ActivityLauncher?,
        intent: Intent?,
        requestCode: Int
    ): Boolean {
        if (!User.isLogin()) {
            ARouter.getInstance()
                .build("/app/login")
                .withBoolean("extra_login_transaction_flag", true)
                .navigation(context as Activity, requestCode)
            return true
        } else {
            val user = User.getCurrentUser()
            if (user != null && !isBindPhone(user)) {
                ARouter.getInstance()
                    .build("/bind/phone")
                    .navigation(context as Activity, requestCode)
                return true
            }
        }
        return false
    }
}
