/*
 * Runs the phone-number login screen, with a WeChat login as an alternative. A shared text watcher
 * and the agreement checkbox keep the login button enabled only when the inputs are complete. The
 * code button requests an SMS, keeps the returned token and starts a 60-second countdown that
 * blocks resending. Login sends that token with the phone and code for verification, then saves
 * the session and closes. The WeChat result arrives later through EventBus, which is why the
 * activity registers in onCreate.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.support.v4.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.githang.statusbar.StatusBarCompat
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.analytics.MobclickAgent
import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.login
import com.zenvora.qzx.commen.savePhoneAndToken
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LoginSuccess
import com.zenvora.qzx.model.PhoneLoginEvent
import com.zenvora.qzx.model.UmengVertify
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.model.WXLoginSuccessEvent
import com.zenvora.qzx.util.ApiException
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.isWechatAvilible
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.activity_login_by_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/login-phone")
class LoginByPhoneActivity : BaseActivity() {

    /**
     * Set from the sendSms response and sent back unchanged in vertifySms, so verification pairs
     * with the most recent successful SMS request.
     */
    private var token = ""
    /**
     * Stays null until getAgreement succeeds; until then the agreement link does nothing.
     */
    private var agreementUrl: String? = null
    /**
     * Non-null exactly while a countdown runs; isValidPhoneNumber reads it to keep the code button
     * disabled, and onFinish clears it.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Lazy so the same listener instance added in initView can be removed in onDestroy.
     */
    private val textWatcher by lazy {
        object : TextWatcherListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = et_phone.text.toString()
                val code = et_sms.text.toString()
                val valid = isValidPhoneNumber(phone)
                // For example, an 11-character phone with code "123" keeps login disabled until a
                // fourth digit is typed and the box is checked; the isValidPhoneNumber call also
                // refreshes the code button on every keystroke.
                setLoginBtnState(valid  && code.length >= 4 && ch_agreement.isChecked)
            }
        }
    }


    companion object {
        /**
         * 60000 ms total with a tick every 1000 ms, so the code button counts down roughly 60
         * seconds.
         */
        const val SMS_TOTAL_TIME: Long = 60 * 1000
        const val DEFAULT_INTERVAL: Long = 1000
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_phone)
        EventBus.getDefault().register(this)
        // The agreement request starts before the views are wired, but the link only works once
        // its response sets agreementUrl.
        getAgreement()
        initView()
    }


    override fun onInit() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }


    private fun initView() {


        et_phone.addTextChangedListener(textWatcher)
        et_sms.addTextChangedListener(textWatcher)

        iv_close.setOnClickListener { finish() }

        // The auth request only leaves the app here; the resulting code comes back as a
        // WXLoginSuccessEvent handled below.
        iv_weichat.setOnClickListener {
            if (isWechatAvilible(this)) {
                MobclickAgent.onEvent(this, "ClickWeChatLogin")
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "zznc_wechat"
                DataManager.wechatApi.sendReq(req)
            } else {
                showLongToast("请先安装微信")
            }
        }


        tv_login.setOnClickListener { vertifySms() }
        tv_agreement.setOnClickListener { showAgreement() }

        // Repeats the login-button condition but checks the phone length directly, so toggling the
        // box does not change the code button.
        ch_agreement.setOnCheckedChangeListener { buttonView, isChecked ->
            val code = et_sms.text.toString()
            val checkPhone = et_phone.text.toString().length == 11

            val result = checkPhone && isChecked && code.length >= 4
            setLoginBtnState(result)

        }

        // The SMS is sent only for 11-character input; the check also reapplies the code button's
        // enabled state.
        btn_code.setOnClickListener {
            val phone = et_phone.text.toString()
            val valid = isValidPhoneNumber(phone)
            if (valid) {
                sendSms()
            }
        }
    }


    private fun sendSms() {
        val phone = et_phone.text.toString()
        // Bound to ON_DESTROY so a late response does not touch a destroyed screen; the countdown
        // starts only after the token is stored.
        RetrofitManager.model
                .sendUmengSms(phone)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            token = it.optJSONObject("info").optString("token")
                            showLongToast("验证码发送成功")
                            startCountDown()
                        },
                        onError = {
                            showLongToast("验证码发送失败")

                        }
                )

    }


    /**
     * Cancels any running timer first so two countdowns never write to the button; the button
     * stays gray and disabled until onFinish.
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        btn_code.setTextColor(ContextCompat.getColor(this, R.color.color_gray_45))
        btn_code.isClickable = false
        btn_code.isEnabled = false
        countDownTimer = object : CountDownTimer(SMS_TOTAL_TIME, DEFAULT_INTERVAL) {
            override fun onFinish() {
                // Clearing the field lets isValidPhoneNumber enable the code button again.
                countDownTimer = null
                btn_code.text = "重新获取"
                btn_code.isEnabled = true
                btn_code.isClickable = true
                btn_code.setTextColor(ContextCompat.getColor(this@LoginByPhoneActivity, R.color.color_yellow15))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 45300 ms left shows "45S".
                btn_code.text = String.format("%dS", millisUntilFinished / 1000)
            }
        }
        countDownTimer?.start()

    }


    private fun vertifySms() {
        val phone = et_phone.text.toString()
        val code = et_sms.text.toString()
        val vertify = UmengVertify(token, code, phone)

        // The server decides whether phone and code match; this screen only checks lengths.
        RetrofitManager.model
                .vertifyUmengSms(vertify)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            if (it.info.token == null) {
                                // A response that passes filterApiError but carries no token is
                                // still treated as a failed login.
                                showLongToast("登录失败,请检查手机号和验证码是否正确")
                            } else {
                                // Saves the session first, then notifies listeners of
                                // PhoneLoginEvent, then closes the screen.
                                User.savePhoneAndToken(it.info)
                                EventBus.getDefault().post(PhoneLoginEvent())
                                finish()
                            }
                        },
                        onError = {
                            showLongToast(it.message ?: "手机号登录失败")
                        }
                )
    }


    /**
     * Background, enabled, clickable and text color always change together so the button never
     * looks enabled while rejecting taps.
     */
    fun setLoginBtnState(enable: Boolean) {
        tv_login.setBackgroundResource(if (enable) R.drawable.shape_login_check else R.drawable.shape_round_submit_unable)
        tv_login.isEnabled = enable
        tv_login.isClickable = enable
        if (enable) {
            tv_login.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            tv_login.setTextColor(ContextCompat.getColor(this, R.color.color_gray26))
        }

    }


    private fun showAgreement() {
        // Returns silently if the agreement config has not loaded or failed.
        val url = agreementUrl ?: return
        startActivity(Intent(this, SchemeFilterActivity::class.java).apply {
            putExtra("scheme_uri", Uri.parse(url))
        })
    }


    /**
     * Returns only the length check, but also drives the code button as a side effect: with 11
     * characters during a countdown it returns true while the button stays disabled.
     */
    fun isValidPhoneNumber(number: String?): Boolean {
        val valid = number != null && number.length == 11
        val enable = valid && countDownTimer == null
        btn_code.setTextColor(ContextCompat.getColor(this, if (enable) R.color.color_yellow15 else R.color.color_gray_45))
        btn_code.isClickable = enable
        btn_code.isEnabled = enable
        return valid
    }


    /**
     * The URL is read from info.data.user_service_url in the config response; errors only produce
     * a toast and leave the link inactive.
     */
    private fun getAgreement() {
        RetrofitManager.model
                .getConfigsByModule("qzx-app", "register-agreement-v2")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onNext = {
                            val obj = it.optJSONObject("info").optJSONObject("data")
                            agreementUrl = obj.optString("user_service_url")
                        },
                        onError = { showLongToast(if (it is ApiException) (it.message ?: "请求失败!") else "请求失败!") }
                )

    }


    /**
     * Delivered on the main thread; the channel written into the APK is used, or "guanwang" when
     * none is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginSuccessEvent(event: WXLoginSuccessEvent) {
        val guanwang = "guanwang"
        val channel = WalleChannelReader.getChannel(application, guanwang) ?: guanwang
        showProgress()
        User.login(event.code, channel, true)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onNext = {
                            handler.post {
                                // The phone is reported only when the current user has a bound
                                // phone, otherwise an empty string is sent.
                                val android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                                val phone = if (User.getCurrentUser()?.isBindPhone() == true) User.getCurrentUser()?.attrs?.phone else ""
                                UserActivityService.upload(this, UserActivity(
                                        UserActivityService.getUserActivityValue("login"),
                                        "login",
                                        LoginSuccess("w", android_id, phone)))
                                // Caches the returned account object in Hawk under a key prefixed
                                // with its id.
                                Hawk.put("${it.id}DEAL_ACCOUNT_INFO", it)
                                hideProgress()
                                // Posts LoginEvent, not the PhoneLoginEvent used by the SMS path,
                                // so listeners can tell the two logins apart.
                                EventBus.getDefault().post(LoginEvent())
                                finish()
                            }

                        },
                        onError = {
                            it.printStackTrace()
                            handler.post {
                                // The progress dialog shown before login is dismissed on failure
                                // too, so the screen is not left blocked.
                                hideProgress()
                                showLongToast("授权失败")
                            }
                        }
                )

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removing the watchers and cancelling the timer stops any further callbacks from writing
        // to views after destruction.
        et_phone.removeTextChangedListener(textWatcher)
        et_sms.removeTextChangedListener(textWatcher)
        countDownTimer?.cancel()
    }


}
