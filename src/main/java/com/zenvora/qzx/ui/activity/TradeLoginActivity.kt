/*
 * Trading-account login screen. It checks that the account and password fields are filled, then
 * sends a LOGIN command over the websocket manager with both values and fixed client details. The
 * request is bound to this activity's lifecycle. The other button returns result code 1 and closes
 * the screen without logging in.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.Checker
import com.zenvora.qzx.commen.TransactionChecker
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.WsResp
import org.json.JSONObject

/**
 * 交易登录界面
 */
@Checker(TransactionChecker::class)
@Route(path = "/trade/login")
class TradeLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_login)
        findViewById<TextView>(R.id.tv_login)?.setOnClickListener { login() }
        findViewById<TextView>(R.id.tv_look).setOnClickListener {
            // The caller receives result code 1 for this button.
            setResult(1)
            finish()
        }
    }

    private fun login() {
        val accountId = findViewById<EditText>(R.id.et_account_number).text
        // isEmpty only rejects zero-length input, so an account of spaces passes. The account is
        // checked first, so when both fields are empty only the account toast shows.
        if (accountId.isEmpty()) {
            showLongToast(this, "请输入您的交易账号")
            return
        }
        val password = findViewById<EditText>(R.id.et_account_password).text
        if (password.isEmpty()) {
            showLongToast(this, "请输入您的交易密码")
            return
        }
        // Both editable fields are turned into strings when they are put into the request body.
        val data = JSONObject()
        data.put("gateway", "UFTGateway")
        data.put("accountId", accountId.toString())
        data.put("password", password.toString())
        data.put("ip", "")
        data.put("mac", "")
        data.put("app", "qzx-android")
        data.put("appVersion", "1.0.0")
        data.put("appSysInfo", "期智行Android")
        data.put("appSysInfoIntegrity", "")
        data.put("appAbnormalType", "0")
        WSManager.bindToLifecycle(this).request(WSCmd.LOGIN, data, object : WsResponseHandler<WsResp<out BaseResp>>() {
            override fun onSuccess(response: WsResp<out BaseResp>?, responseStr: String?) {
            }

            override fun onFailure(t: Throwable?) {
            }
        })
    }
}
