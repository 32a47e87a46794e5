/*
 * Presents a strategy-opening service agreement in a web view and keeps the confirm button locked
 * until the user has ticked the agreement line and waited out a countdown. onCreate first sends
 * the config request and then builds the 10.5-second timer. The request's success callback loads
 * the returned URL and only then starts that timer. The tick toggle and the timer's finish combine
 * the two flags isAllow and countDownOver in the same way. Confirming notifies the
 * OnAgreementAgreedListener before closing.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.galtaria.jsbridge.x5.lib.X5WebView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import org.json.JSONObject

class OpenStrategyAuthorAgreementDialog(context: Context,
                                        var type: String?) : BaseDialog(context) {

    /**
     * This is true while the agreement line is ticked, and each tap on tv_ok flips it.
     */
    private var isAllow = false
    /**
     * Only the timer's onFinish sets this to true; every onTick resets it to false.
     */
    private var countDownOver = false
    private var listener: OnAgreementAgreedListener? = null
    private var confirmCountDown: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_strategy_open_auth_agreement
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getAgreement()

        findViewById<TextView>(R.id.tv_ok).text = Html.fromHtml("同意以上<font color='#FF0013'>服务协议</font>")

        findViewById<View>(R.id.view_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            if (isAllow) {
                isAllow = false
                findViewById<TextView>(R.id.tv_ok).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0)
            } else {
                isAllow = true
                findViewById<TextView>(R.id.tv_ok).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_red, 0, 0, 0)
            }
            // Confirm is enabled only when the countdown has finished and the box is ticked.
            // Unticking after the countdown disables it again.
            if (countDownOver && isAllow) {
                findViewById<Button>(R.id.btn_ok).isEnabled = true
                findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.bg_rectangle_red2)
            } else {
                findViewById<Button>(R.id.btn_ok).isEnabled = false
                findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.bg_rectangle_red1)
            }
        }

        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The listener is told before the dialog closes. If no listener is set, the button
            // only dismisses.
            listener?.agreed()
            dismiss()
        }

        // The total of 10500 ms makes the first label read 10S, because the first tick reports
        // about 10500 ms and integer division by 1000 gives 10.
        confirmCountDown = object : CountDownTimer(10500, 1000) {
            override fun onFinish() {
                findViewById<Button>(R.id.btn_ok).text = "确认策略开通"
                countDownOver = true

                if (isAllow) {
                    findViewById<Button>(R.id.btn_ok).isEnabled = true
                    findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.bg_rectangle_red2)
                } else {
                    findViewById<Button>(R.id.btn_ok).isEnabled = false
                    findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.bg_rectangle_red1)

                }
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.btn_ok).text = "确认策略开通(" + millisUntilFinished / 1000 + "S)"

                countDownOver = false
            }
        }

    }

    private fun getAgreement() {

        // The type argument is passed with the module key, and the page URL is read from
        // info.data.url. The timer is started only inside the success callback; the error path
        // just prints the stack trace.
        RetrofitManager.model.getConfigsByModule("qzx-app-strategy-open-agreement", type)
            .filterApiError()
            .subscribeBy(onError = { it.printStackTrace() }, onNext = { it: JSONObject ->
                val info = it.optJSONObject("info")
                val data = info.optJSONObject("data")
                val url = data.optString("url")

                findViewById<X5WebView>(R.id.web_x5).loadUrl(url)

                confirmCountDown?.start()
            })

    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling the timer stops onTick and onFinish from updating the button after the dialog
        // has closed.
        confirmCountDown?.cancel()
    }

    fun setOnAgreementAgreedListener(listener: OnAgreementAgreedListener) {
        this.listener = listener
    }

    interface OnAgreementAgreedListener {
        fun agreed()
    }

}
