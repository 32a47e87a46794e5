/*
 * Runs the phone-binding flow for the number passed in by the router. Opening the screen shows a
 * captcha dialog, and the dialog's result triggers the first SMS code request. The captcha values
 * are stored in fields so the resend button can repeat the request without the dialog. A
 * successful send stores the server token and starts a one-minute countdown on the resend button.
 * Typing a code enables the bind button, which verifies the code, then binds the number with the
 * same token, updates the cached user and finishes with RESULT_OK.
 */
package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.refreshUserInfoAsync
import com.zenvora.qzx.commen.saveAsync
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.BindingPhoneReq
import com.zenvora.qzx.model.RefreshUserEvent
import com.zenvora.qzx.model.SmsVerifyReq
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.VertifyDialog
import com.zenvora.qzx.util.ApiException
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeResp
import kotlinx.android.synthetic.main.activity_getsms.*
import org.greenrobot.eventbus.EventBus

/**
 *  获取验证码
 */
@Route(path = "/get/sms")
class GetSmsActivity : BaseActivity() {
    companion object {
        /**
         * All durations are in milliseconds. 60000 ms with a 1000 ms interval gives about sixty
         * one-second ticks on the resend button.
         */
        const val SMS_TOTAL_TIME = 60 * 1000L
        const val VOICE_TOTAL_TIME = 10 * 1000L
        const val DEFAULT_INTERVAL = 1 * 1000L
    }

    /**
     * Filled by ARouter injection from the "phoneNum" extra in onCreate. It keeps its current
     * value if the extra is absent.
     */
    @JvmField
    @Autowired(name = "phoneNum", desc = "手机号")
    var phoneNum = ""
    /**
     * These four fields hold the captcha result from the dialog, so a resend can reuse them.
     */
    private var scene = ""
    private var verifyToken = ""
    private var sig = ""
    private var sessionId = ""
    private var countDownTimer: CountDownTimer? = null
    /**
     * This is the token returned by a successful getSms call. It stays null until a send succeeds,
     * and is sent to both verifySms and bindingPhone.
     */
    private var token: String? = null
    /**
     * Lazy, so the same instance is added in registenerListener and removed in onDestroy.
     */
    private val textWatcher: TextWatcherListener by lazy {
        object : TextWatcherListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Background, enabled state, clickability and text colour all follow one test:
                // whether the code field is non-empty. Whitespace counts as non-empty.
                tv_bind_phone.setBackgroundResource(if (text.isNotEmpty()) R.drawable.shape_round_submit_able else R.drawable.shape_round_submit_unable)
                tv_bind_phone.isEnabled = text.isNotEmpty()
                tv_bind_phone.isClickable = text.isNotEmpty()
                if (text.isNotEmpty())
                    tv_bind_phone.setTextColor(ContextCompat.getColor(this@GetSmsActivity, R.color.color_yellow7))
                else
                    tv_bind_phone.setTextColor(ContextCompat.getColor(this@GetSmsActivity, R.color.color_gray26))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getsms)
        ARouter.getInstance().inject(this)
        registenerListener()
        tv_phone.text = "+86 ${FormatUtil.formatPhoneNum(phoneNum)}"
        showVertifyDialog()
    }

    private fun showVertifyDialog() {
        val dialog = VertifyDialog(this)
        dialog.show()
        // This callback is the only path that triggers the first send.
        dialog.setOnVerifyResultListener { scene, token, sig, sessionId ->
            this@GetSmsActivity.scene = scene
            verifyToken = token
            this@GetSmsActivity.sig = sig
            this@GetSmsActivity.sessionId = sessionId
            getCode(scene, token, sig, sessionId)
        }
    }

    private fun registenerListener() {
        tv_skip.setOnClickListener { finish() }
        btn_code.setOnClickListener {
            // Resends only while tv_voice_code is enabled, using the stored captcha values.
            if (tv_voice_code.isEnabled)
                getCode(scene, verifyToken, sig, sessionId)
        }
        tv_bind_phone.setOnClickListener { bindPhone() }
        et_verify.addTextChangedListener(textWatcher)
    }

    private fun getCode(scene: String, token: String, sig: String, sessionId: String) {
        RetrofitManager.model.getSms(scene, token, sig, sessionId, phoneNum)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeResp({
                    hideProgress()
                    this@GetSmsActivity.token = it.token
                    showLongToast("验证码发送成功")
                    startCountDown()
                }, {
                    it.printStackTrace()
                    hideProgress()
                    showLongToast("验证码发送失败")
                })
    }

    private fun startCountDown() {
        // Cancelling the old timer first keeps two timers from writing the button text at once.
        countDownTimer?.cancel()
        btn_code.isEnabled = false
        countDownTimer = object : CountDownTimer(SMS_TOTAL_TIME, DEFAULT_INTERVAL) {
            override fun onFinish() {
                btn_code.text = "重新获取"
                btn_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms left shows "59S".
                btn_code.text = String.format("%dS", millisUntilFinished / 1000)
            }
        }
        countDownTimer?.start()
    }

    private fun bindPhone() {
        val verifyCode = et_verify.text.toString()
        // Verification and binding are chained. Binding runs only after verifySms returns.
        RetrofitManager.model.verifySms(SmsVerifyReq(verifyCode, token))
                .flatMap {
                    // A code other than "SUCCESS" throws an ApiException, which skips binding and
                    // reaches the error handler below.
                    if ("SUCCESS" != it.info.code) {
                        throw ApiException("此验证码无效或已过期")
                    }
                    return@flatMap RetrofitManager.model.bindingPhone(BindingPhoneReq(phoneNum, token))
                }
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    MobclickAgent.onEvent(this@GetSmsActivity, "ClickBindPhone")
                    hideProgress()
                    updateUserInfo(it.phoneSecret)
                    EventBus.getDefault().post(RefreshUserEvent("phone"))
                    showLongToast("绑定手机号成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { error ->
                    hideProgress()
                    // Only an ApiException's message is shown. Any other error shows the generic
                    // text.
                    val errorStr = if (error is ApiException) error.message ?: "绑定失败!" else "绑定失败!"
                    showLongToast(errorStr)
                })
    }

    private fun updateUserInfo(phoneSecret: String?) {
        // Updates the cached user in place, then saves and refreshes asynchronously. Each step is
        // a no-op when there is no current user.
        User.currentUser?.attrs?.phone = phoneNum
        User.currentUser?.attrs?.phoneSecret = phoneSecret
        User.currentUser?.saveAsync()
        User.currentUser?.refreshUserInfoAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onTick and onFinish from touching views after destroy.
        et_verify.removeTextChangedListener(textWatcher)
        countDownTimer?.cancel()
    }
}
