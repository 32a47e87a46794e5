/*
 * Shows a notice that cloud take-profit/stop-loss orders stay inactive until the user logs into a
 * trading account, with parts of the text colored. The ignore button reports "rc-ignore" through
 * uploadRiskControl and closes. The login button reports "login" through uploadSetOrLoginAccount,
 * then routes to /app/filter with action /trade/home and the caller's accountUnitId, and closes.
 * Both handlers cast the constructor context to BaseActivity, so the dialog must be built from
 * one.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.uploadRiskControl
import com.zenvora.qzx.util.uploadSetOrLoginAccount

class CloudServicesLoginTipsDialog(context: Context) : BaseDialog(context) {
    private var activity: Context? = context
    /**
     * Sent as the accountUnitId extra on login. It stays -1 unless the caller sets it before the
     * login button is tapped.
     */
    var accountUnitId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = "系统检测到您有云止盈止损单需要登录交易账户后方可生效，在您登录之前您的云止盈止损无法生效。"

        // Span offsets are fixed character indices into the 45-character text. For example, 7–13
        // and 15–21 turn the two key phrases red, and the other spans are black. Changing the text
        // means recounting every offset, and an end index past the text length makes setSpan
        // throw.
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            0,
            7,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)),
            7,
            13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            14,
            15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)),
            15,
            21,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            22,
            45,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvReasons = findViewById<TextView>(R.id.tv_tips_reasons)
        tvReasons.text = ssb

        findViewById<TextView>(R.id.tv_no_notice).setOnClickListener {
            uploadRiskControl((activity as BaseActivity), "rc-ignore")
            dismiss()
        }

        findViewById<TextView>(R.id.tv_ready_login).setOnClickListener {
            uploadSetOrLoginAccount((activity as BaseActivity), "login")
            ARouter.getInstance()
                .build("/app/filter")
                .withString("action", "/trade/home")
                .withInt("accountUnitId", accountUnitId)
                .navigation()
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_cloud_services_login_tips
}
