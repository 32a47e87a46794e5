/*
 * Lets the user change the trading password of the fund unit passed in through the intent. onInit
 * fills and locks the account field from that unit, then wires the listeners. A shared text
 * watcher recolors the submit card as the four fields change, and a click on that card runs
 * submit. submit validates the fields locally, then sends the old, new and confirm passwords with
 * the unit's id to the trade model, showing progress until a response or error arrives. Success
 * closes the screen, and every outcome ends in a toast.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.AccountPasswordBody
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.util.ApiException
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.clearTime
import com.zenvora.qzx.util.filterApiError
import com.zenvora.websocket.isWsApiException
import com.zenvora.qzx.util.subscribeBy
import www.linwg.org.lib.LCardView

@Route(path = "/account/modify")
class AccountModifyPswActivity : BaseActivity() {

    /**
     * One watcher is shared by all four fields, so on each edit it re-reads every field instead of
     * using its arguments. It only changes the look: the submit card turns master_red when all
     * four fields are non-empty and master_gray otherwise. submit still runs its own checks on
     * click. Any edit also hides an error left by a previous submit.
     */
    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val tvError = findViewById<TextView>(R.id.tv_error)
            tvError.gone()
            val valid = !findViewById<EditText>(R.id.et_input_account).text.isNullOrEmpty()
                    && !findViewById<EditText>(R.id.et_input_pre_psw).text.isNullOrEmpty()
                    && !findViewById<EditText>(R.id.et_input_new_psw).text.isNullOrEmpty()
                    && !findViewById<EditText>(R.id.et_input_confirm_psw).text.isNullOrEmpty()
            if (valid) {
                val color = ContextCompat.getColor(this@AccountModifyPswActivity, R.color.master_red)
                findViewById<LCardView>(R.id.card_login_account).shadowColor = color
                findViewById<LCardView>(R.id.card_login_account).setCardBackgroundColor(color)
            } else {
                val color = ContextCompat.getColor(this@AccountModifyPswActivity, R.color.master_gray)
                findViewById<LCardView>(R.id.card_login_account).shadowColor = color
                findViewById<LCardView>(R.id.card_login_account).setCardBackgroundColor(color)
            }
        }
    }

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_account_modify)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // as? gives null when the extra is missing or is not a FundUnit; the account field then
        // gets no text and the request is sent with a null id.
        unit = intent.getSerializableExtra("extra_unit") as? FundUnit
        findViewById<EditText>(R.id.et_input_account).setText(unit?.accountUsername)
        findViewById<EditText>(R.id.et_input_account).isEnabled = false

        initListener()
    }

    private fun initListener() {
        findViewById<LCardView>(R.id.card_login_account).setOnClickListener {
            submit()
        }
        findViewById<EditText>(R.id.et_input_account).addTextChangedListener(textChangedListener)
        findViewById<EditText>(R.id.et_input_pre_psw).addTextChangedListener(textChangedListener)
        findViewById<EditText>(R.id.et_input_new_psw).addTextChangedListener(textChangedListener)
        findViewById<EditText>(R.id.et_input_confirm_psw).addTextChangedListener(textChangedListener)
    }

    /**
     * Checks run in field order, and the first failure shows its message in tv_error and returns,
     * so only one error shows at a time. Emptiness is tested on the raw text but values are
     * trimmed afterwards, so a field of only spaces passes the check and is sent as an empty
     * string; likewise a new "abc " and a confirm "abc" count as matching.
     */
    private fun submit() {
        if (findViewById<EditText>(R.id.et_input_account).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "交易账号不能为空"
            return
        }
        if (findViewById<EditText>(R.id.et_input_pre_psw).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "原先交易密码不能为空"
            return
        }
        if (findViewById<EditText>(R.id.et_input_new_psw).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "新设交易密码不能为空"
            return
        }
        if (findViewById<EditText>(R.id.et_input_confirm_psw).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "确定密码不能为空"
            return
        }
        val accountNumber = findViewById<EditText>(R.id.et_input_account).text.toString().trim()
        val oldPassword = findViewById<EditText>(R.id.et_input_pre_psw).text.toString().trim()
        val newPassWord = findViewById<EditText>(R.id.et_input_new_psw).text.toString().trim()
        val confirmPassWord = findViewById<EditText>(R.id.et_input_confirm_psw).text.toString().trim()
        if (newPassWord != confirmPassWord) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "两次密码输入不一致，请重新输入"
            return
        }
        val accountPasswordBody = AccountPasswordBody(oldPassword, newPassWord, confirmPassWord)

        // Both the next and error branches hide the progress indicator; bindUntilEvent stops
        // delivery once the activity reaches ON_DESTROY.
        showProgress()
        RetrofitManager
                .tradeModel.modifyPassword(unit?.id, accountPasswordBody)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        next = {
                            hideProgress()
                            val code = it.optJSONObject("info").optString("code")
                            val msg = it.optJSONObject("info").optString("message")
                            if (code == "SUCCESS") {
                                // Only a code of SUCCESS in the response's info object clears the
                                // time and closes the screen; the server message is toasted either
                                // way.
                                clearTime()
                                finish()
                            }
                            showLongToast(msg)
                        }, error = {
                    LogUtils.e("it")
                    hideProgress()
                    if (it.isWsApiException() && (it as ApiException).code == "503") {
                        // An error with code 503 shows its own message; any other failure shows a
                        // generic retry message.
                        showLongToast(it.message.toString())
                    } else {
                        showLongToast("修改密码失败，请稍后重试！")
                    }

                })
    }

    /**
     * Set once in onInit from the intent; its id selects the account whose password is changed.
     */
    var unit: FundUnit? = null
}
