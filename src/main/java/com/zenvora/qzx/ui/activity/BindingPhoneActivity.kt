/*
 * Lets the user enter a phone number and accept a service agreement before moving on to SMS
 * verification. onInit sets the layout, wires the listeners and fetches the agreement link in the
 * background. The checkbox listener and the text watcher both recompute whether the SMS button is
 * enabled, which needs an 11-character number and a ticked box. Tapping the enabled button routes
 * to the SMS screen with the typed number and closes this one; skipping just closes it.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.util.ApiException
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * @description :  绑定手机号
 */
@Route(path = "/bind/phone")
class BindingPhoneActivity : BaseActivity() {
    // Stays null until getAgreement succeeds, so taps on the agreement link before then do
    // nothing.
    private var agreementUrl: String? = null
    private fun getAgreement(){
        // Reads the link from the info.data.user_service_url config entry. On failure a toast
        // shows the server message for an ApiException, or a generic message otherwise, and the
        // link stays null. The request is dropped when the activity is destroyed.
        RetrofitManager.model.getConfigsByModule("qzx-app", "register-agreement-v2")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onError = {
                            if (it is ApiException) {
                                showLongToast(it.message ?: "请求失败!")
                            } else {
                                showLongToast("请求失败!")
                            }
                        },
                        onNext = {
                            agreementUrl = it.optJSONObject("info").optJSONObject("data")
                                    .optString("user_service_url")
                        })

    }


    // Background, enabled state, clickability and text colour are set together, so the button's
    // look always matches whether it can be tapped.
    internal fun setSmsBtnState(enable: Boolean) {
        tv_getSMS.setBackgroundResource(if (enable) R.drawable.shape_login_check else R.drawable.shape_round_submit_unable)
        tv_getSMS.isEnabled = enable
        tv_getSMS.isClickable = enable
        if (enable){
            tv_getSMS.setTextColor(ContextCompat.getColor(this, R.color.color_yellow7))
        }else{
            tv_getSMS.setTextColor(ContextCompat.getColor(this, R.color.color_gray26))
        }
    }

    override fun onInit() {
        super.onInit()
        // The layout must be set before initListener, which reaches the views through synthetic
        // accessors.
        setContentView(R.layout.activity_bind_phone)
        initListener()
        getAgreement()
    }

    private fun showAgreement() {
        val url = agreementUrl ?: return
        val intent = Intent(this, SchemeFilterActivity::class.java)
        intent.putExtra("scheme_uri", Uri.parse(url))
        startActivity(intent)
    }

    private fun initListener() {
        tv_agreement.setOnClickListener {
            showAgreement()
        }
        ch_agreement.setOnCheckedChangeListener { _, isChecked ->
            val enable = isValidPhoneNumber(et_phone.text.toString())&&isChecked
            setSmsBtnState(enable)
        }
        tv_getSMS.setOnClickListener {
            ARouter.getInstance().build("/get/sms")
                    .withString("phoneNum", phoneNum)
                    .navigation()
            finish()
        }
        tv_skip.setOnClickListener {  finish() }
        et_phone.addTextChangedListener(textWatcher)
    }

    // Lazy, so the same instance is added in initListener and removed in onDestroy.
    private val textWatcher by lazy {
        object : TextWatcherListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps phoneNum in step with the field, so the SMS button passes the current
                // text.
                phoneNum = s.toString()
                val enable = isValidPhoneNumber(phoneNum)&&ch_agreement.isChecked
                setSmsBtnState(enable)
                for (i in 0 until phoneNum.length) {
                    if (i == 2||i==7) {

                        val s1 = phoneNum[i].toString()
                        phoneNum.replace(s1, "$s1 ")
                    }
                }

            }
        }
    }

    internal var phoneNum = ""

    // Checks length only. "13812345678" has 11 characters and passes, while a 10-character entry
    // keeps the button disabled.
    internal fun isValidPhoneNumber(number: String?): Boolean {
        return number != null && number.length == 11
    }


    override fun onDestroy() {
        super.onDestroy()
        et_phone.removeTextChangedListener(textWatcher)
    }
}
