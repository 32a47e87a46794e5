/*
 * Runs the WeChat sign-in screen. A tap on the login card sends a WeChat auth request, and the
 * code that comes back as a WXLoginSuccessEvent is exchanged through User.login for an account. On
 * success the screen uploads a login activity record, caches the account in Hawk and broadcasts
 * LoginEvent. It then either routes to /app/main with any saved scheme URI or returns RESULT_OK to
 * its caller. Back and the tv_look link both finish with RESULT_FIRST_USER, so callers can tell a
 * cancelled login from a finished one.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.login
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LoginSuccess
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.model.WXLoginSuccessEvent
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.isWechatAvilible
import com.zenvora.qzx.util.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import www.linwg.org.lib.LCardView

/**
 * 登录窗口
 */
@Route(path = "/app/login")
class LoginActivity : BaseActivity() {

    /**
     * 登录跳转到首页的key: EXTRA_JUMP_TO_MAIN
     */
    companion object {
        /**
         * Read by isJumpToMain. When the launching intent sets it to true, onLogin opens /app/main
         * instead of only returning a result.
         */
        const val EXTRA_JUMP_TO_MAIN = "EXTRA_JUMP_TO_MAIN"
        /**
         * Request code that onActivityResult accepts, together with 5, as a finished login when
         * the result is RESULT_OK.
         */
        const val REQUEST_CODE_PHONE = 1
    }

    private var flag = false
    /**
     * Deep link handed on to /app/main after login. It is set from the starting intent and
     * replaced in onNewIntent only by a non-null URI.
     */
    private var schemeUri: Uri? = null



    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_wechat_login)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        schemeUri = intent.getParcelableExtra("scheme_uri")
        flag = intent.getBooleanExtra("extra_login_transaction_flag", false)

        // Registration lets onWXLoginSuccessEvent receive the WeChat code event; without it the
        // auth request would get no answer in this screen.
        EventBus.getDefault().register(this)
        val btnLogin = findViewById<LCardView>(R.id.btn_login)
        if (btnLogin != null) {
            btnLogin.setOnClickListener {
                // Taps that AntiShakeUtils rejects within its 2000 ms window return early, so a
                // quick double press sends only one auth request.
                if (AntiShakeUtils.isInvalidClick(it, 2000))
                    return@setOnClickListener
                // When WeChat is not installed, no request is sent and only a toast is shown.
                if (isWechatAvilible(this)) {
                    MobclickAgent.onEvent(this, "ClickWeChatLogin")
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "zznc_wechat"
                    // The reply does not come back to this listener; the login carries on in
                    // onWXLoginSuccessEvent.
                    DataManager.wechatApi.sendReq(req)
                } else
                    showLongToast(this, "请先安装微信")
            }
        }

        val tvLook = findViewById<TextView>(R.id.tv_look)
        // Leaving without logging in uses RESULT_FIRST_USER, the same code as back, so a caller
        // such as MainActivity.onActivityResult restores the tab it showed before.
        tvLook.setOnClickListener { setResult(RESULT_FIRST_USER); finish() }
    }


    private fun showAnimation(view: View, callback: () -> Unit = {}) {
        val am = AlphaAnimation(0f, 1f)
        am.duration = 500
        am.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                handler.postDelayed({ callback() }, 200)
            }

            override fun onAnimationStart(p0: Animation?) {

            }

        })
        show(view)
        view.startAnimation(am)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent without scheme_uri keeps the URI already stored instead of clearing it.
        val _uri = intent?.getParcelableExtra<Uri?>("scheme_uri")
        if (_uri != null)
            schemeUri = _uri
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginSuccessEvent(event: WXLoginSuccessEvent) {
        // Uses the channel Walle reads from the APK, with "guanwang" both as the reader's default
        // and as the fallback when it returns null.
        val channel = WalleChannelReader.getChannel(application, "guanwang") ?: "guanwang"
        showProgress()

        // The request is disposed on ON_DESTROY. Both callbacks post to handler, so progress and
        // toasts are handled on the main thread.
        User.login(event.code, channel, true)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                            handler.post {
                                this@LoginActivity.hideProgress()
                                showLongToast(this@LoginActivity, "授权失败")
                            }
                        },
                        onNext = {
                            handler.post {
                                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                                // The phone number is sent only for a user with a bound phone; any
                                // other user sends an empty string.
                                val phone = if(User.currentUser?.isBindPhone() == true){
                                    User.currentUser?.attrs?.phone
                                }else{
                                    ""
                                }

                                val loginSuccess = LoginSuccess("w",androidId,phone)
                                val userActivity = UserActivity(UserActivityService.getUserActivityValue("login"),"login",loginSuccess)
                                UserActivityService.upload(this,userActivity)

                                // The returned account is cached in Hawk under its id followed by
                                // DEAL_ACCOUNT_INFO; for example, id 42 gives the key
                                // 42DEAL_ACCOUNT_INFO.
                                Hawk.put(it.id + "DEAL_ACCOUNT_INFO", it)
                                this@LoginActivity.hideProgress()
                                this@LoginActivity.onLogin()
                            }
                        })
    }


    /**
     * Shared finish path for WeChat login and for successful results in onActivityResult. Posting
     * LoginEvent first lets MainActivity reload its config and hide its login bar before this
     * screen closes.
     */
    fun onLogin() {
        EventBus.getDefault().post(LoginEvent())
        LogUtils.e("发送登录成功事件")
        if (isJumpToMain())
            ARouter.getInstance()
                    .build("/app/main")
                    .withParcelable("scheme_uri", schemeUri)
                    .navigation(this, object : NavCallback() {
                        // Finishing only on arrival keeps this screen up until the main screen has
                        // actually been reached.
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    })
        else {
            // RESULT_OK tells MainActivity.onActivityResult to open the tab that asked for the
            // login.
            setResult(RESULT_OK)
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or any result other than OK, leaves the screen open.
        if ((requestCode == 5 || requestCode == REQUEST_CODE_PHONE) && resultCode == RESULT_OK) {
            onLogin()
        }

    }

    override fun onBackPressed() {
        setResult(RESULT_FIRST_USER)
        super.onBackPressed()
    }

    private fun isJumpToMain() = intent.getBooleanExtra(EXTRA_JUMP_TO_MAIN, false)

}
