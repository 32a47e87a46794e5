/*
 * Risk-setting reminder that reports an "rc-notice" event on creation and shows a colored reason
 * text with three actions. Ignoring reports "rc-ignore" and closes. Setting up reports "tpsl" and
 * routes through /app/filter to the trade home with accountUnitId. The player link opens a URL
 * cached under MARKET_LOOP_TIME. The constructor's context must be a BaseActivity, because every
 * report casts it.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.util.uploadRiskControl
import com.zenvora.qzx.util.uploadSetOrLoginAccount
import kotlinx.android.synthetic.main.dialog_risk_management_tips.*

/*
* 风险设置确认弹框
* */
class RiskManagementTipsDialog(context: Context) : BaseDialog(context) {

    private var activity: Context? = context
    // Sent as the accountUnitId extra when routing, so set it before the user taps tv_ready_set or
    // -1 is sent.
    var accountUnitId = -1
    override fun getLayoutId(): Int = R.layout.dialog_risk_management_tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uploadRiskControl(activity as BaseActivity, "rc-notice")

        val ss = SpannableStringBuilder("风险原因：您当前可能有持仓未设置止盈止损，建议您马上设置!")
        // The text is 29 characters long. Indices 0–16 and 21–29 are black, and 16–20 (the
        // take-profit/stop-loss words) are red. The comma at index 20 has no span, so it keeps the
        // view's own color.
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)), 21, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_tips_reasons.text = ss

        tv_pass_rise.setOnClickListener {
            uploadRiskControl(activity as BaseActivity, "rc-ignore")
            dismiss()
        }
        tv_ready_set.setOnClickListener {
            uploadSetOrLoginAccount(activity as BaseActivity, "tpsl")
            ARouter.getInstance().build("/app/filter").withString("action", "/trade/home").withInt("accountUnitId", accountUnitId).navigation()
            dismiss()
        }

        tv_player.setOnClickListener {
            val marketLoopTimeDetail: MarketLoopTimeDetail? = Hawk.get("MARKET_LOOP_TIME")
            // With no cached detail or no androidUrl the tap does nothing, and this handler never
            // closes the dialog.
            val androidUrl = marketLoopTimeDetail?.tpslTips?.androidUrl ?: return@setOnClickListener
            ARouter.getInstance().build(Uri.parse(androidUrl)).navigation()
        }
    }

}
