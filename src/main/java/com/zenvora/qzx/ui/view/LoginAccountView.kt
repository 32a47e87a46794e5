/*
 * Provides a login card with account and password inputs that sends the credentials over the
 * websocket and reports the outcome to a listener. Typing into either input hides the error text
 * and recolors the card, red when both inputs hold text and gray otherwise. Tapping the card runs
 * submit, which validates the inputs, trims them and hands them to login. login builds a JSON
 * request for WSCmd.LOGIN bound to this view's lifecycle. The result arrives through
 * OnLoginStatusListener, which must be set before submitting or the result is dropped.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.WsResp
import kotlinx.android.synthetic.main.layout_login_account.view.*
import org.json.JSONObject

class LoginAccountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // The card only turns gray once an input has been emptied after the first change
    private var isFirst = false
    /**
     * Receives the login result; while it is null, neither success nor failure is reported
     * anywhere except the failure log.
     */
    var listener: OnLoginStatusListener? = null

    /**
     * Both inputs share one watcher instance, so a change in either one re-evaluates both fields
     * together.
     */
    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val tvError = findViewById<TextView>(R.id.tv_error)
            tvError.gone()
            val isNotEmpty = et_input_account.text.isNotEmpty() && et_input_psw.text.isNotEmpty()
            var color: Int
            if (isNotEmpty) {
                color = ContextCompat.getColor(context, R.color.master_red)
            } else {
                // The first time the inputs are not both filled, the card color is left as it is.
                // The setText call in setAccountText also fires this watcher and can use up that
                // skip.
                if (!isFirst) {
                    isFirst = true
                    return
                }
                color = ContextCompat.getColor(context, R.color.master_gray)
            }

            card_login_account.setShadowColor(color)
            card_login_account.setCardBackgroundColor(color)
        }
    }

    init {
        inflate(context, R.layout.layout_login_account, this)

        initListener()
    }

    private fun initListener() {
        card_login_account.setOnClickListener {
            submit()
        }
        et_input_account.addTextChangedListener(textChangedListener)
        et_input_psw.addTextChangedListener(textChangedListener)
    }

    fun submit() {
        // The account is checked first, so when both inputs are empty only the account message
        // shows.
        if (et_input_account.text.isBlank()) {
            tv_error.show()
            tv_error.text = "交易账号不能为空"
            return
        }

        if (et_input_psw.text.isBlank()) {
            tv_error.show()
            tv_error.text = "交易密码不能为空"
            return
        }

        // Values are trimmed only here. The checks above treat whitespace-only text as empty.
        val account = et_input_account.text.toString().trim()
        val password = et_input_psw.text.toString().trim()
        login(account, password)
    }

    private fun login(accountId: String, password: String) {
        val jsonObject = JSONObject()
            .put("gateway", "UFTGateway")
            .put("accountId", accountId)
            .put("password", password)
            .put("ip", "")
            .put("mac", "")
            .put("app", "qzx-android")
            .put("appVersion", "1.0.0")
            .put("appSysInfo", "期智行Android")
            .put("appSysInfoIntegrity", "")
            .put("appAbnormalType", "0")

        // bindToLifecycle ties the request to this view, and both callbacks only forward a fixed
        // message to the listener; the response body is not inspected.
        WSManager.bindToLifecycle(this@LoginAccountView).request(WSCmd.LOGIN, jsonObject, object : WsResponseHandler<WsResp<out BaseResp>>() {
            override fun onSuccess(response: WsResp<out BaseResp>?, responseStr: String?) {

                listener?.loginStatus(true, "登录成功")
            }

            override fun onFailure(t: Throwable?) {
                listener?.loginStatus(false, "账户登录失败")
                LogUtils.e("", t?.run {
                    printStackTrace()
                })
            }
        })
    }

    fun setOnLoginStatusListener(listener: OnLoginStatusListener) {
        this.listener = listener
    }

    interface OnLoginStatusListener {
        fun loginStatus(isLoginIn: Boolean, msg: String)
    }

    fun setErrorText(text: String) {
        tv_error.show()
        tv_error.text = text
    }

    fun setAccountText(text: String?) {
        // Disables the account input so a supplied account cannot be edited, while the password
        // stays editable.
        et_input_account.isEnabled = false
        et_input_account.setText(text)
    }
}
