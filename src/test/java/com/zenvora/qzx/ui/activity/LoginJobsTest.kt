package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.galtaria.jsbridge.x5.lib.X5WebView
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.getFromSP
import com.zenvora.qzx.commen.getPhoneAndToken
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.logout
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.dialog.VertifyDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.wxapi.WXEntryActivity
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.areas.LoginArea
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs B 12-18: WeChat and SMS login, one-tap login falling back, a phone bound after the captcha, the session restored at the next start, logout, a 401. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    @Test
    fun wechatAuthCodeSignsInAndReturnsToTheTradeTab() {
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            android.content.Intent().putExtra("extra_login_transaction_flag", true)).setup().get()
        // WeChat's answer reaches the app through its entry activity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            code = LoginArea.state().wechatCode("o-wx-1002")
        })
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("微信用户老李", User.currentUser?.nickname)
        assertEquals(User.currentUser?.token, User.getFromSP()?.token)
    }

    @Test
    fun smsLoginChecksTheCodeTheServerSent() {
        val activity = Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.et_phone)
        val send = activity.findViewById<TextView>(R.id.btn_code)
        phone.setText("1380000")
        assertFalse("a short number gets no code", send.isEnabled)
        phone.setText("13800001234")
        assertTrue(send.isEnabled)
        send.performClick()
        // the code is sent and the app holds its token once the resend countdown runs
        waitUntil { send.text.endsWith("S") }
        activity.findViewById<CheckBox>(R.id.ch_agreement).isChecked = true

        val sms = activity.findViewById<EditText>(R.id.et_sms)
        val right = LoginArea.state().lastCode("13800001234")!!
        sms.setText(if (right == "111111") "222222" else "111111")
        val asked = ServerStandIn.requests.size
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        waitUntil { ServerStandIn.requests.drop(asked).any { it.method == "POST" && it.path.substringBefore('?').endsWith("phone-auth/sms") } }
        assertNull(User.getPhoneAndToken())
        assertFalse(activity.isFinishing)

        sms.setText(right)
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("13800001234", User.getPhoneAndToken()?.phone)
    }

    @Test
    fun oneTapLoginFallsBackToTheLoginAndPhonePages() {
        if (User.isLogin()) User.logout()
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // a guest with no phone token: the banner offers one-tap login, which is unavailable here
        main.findViewById<View>(R.id.btn_login).performClick()
        // (not the one a 401 opens)
        awaitStarted(LoginActivity::class.java) { !it.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false) }

        // a WeChat user without a phone (another test binds one to the first) opening the trade tab:
        // the phone is bound by SMS instead
        signInWithWechat("o-wx-1002")
        main.findViewById<View>(R.id.tab_four).performClick()
        awaitStarted(BindingPhoneActivity::class.java)
    }

    @Test
    fun phoneIsBoundBySmsAfterTheCaptcha() {
        signInWithWechat()
        val activity = Robolectric.buildActivity(GetSmsActivity::class.java,
            android.content.Intent().putExtra("phoneNum", "13900005678")).setup().get()
        val captcha = ShadowDialog.getShownDialogs().filterIsInstance<VertifyDialog>().single()
        // the captcha page, slid to its end, hands its pass to the bridge's nc_result handler
        val web = captcha.findViewById<X5WebView>(R.id.web_x5)
        val message = JSONObject().put("handlerName", "nc_result").put("data", LoginArea.state().newCaptcha().result().toString())
        web.webViewClient.shouldOverrideUrlLoading(web, "jsbridge://message/" + Uri.encode(message.toString()))
        assertFalse(captcha.isShowing)
        // the code is sent and the app holds its token once the resend countdown runs
        waitUntil { activity.findViewById<TextView>(R.id.btn_code).text.endsWith("S") }

        activity.findViewById<EditText>(R.id.et_verify).setText(LoginArea.state().lastCode("13900005678"))
        activity.findViewById<View>(R.id.tv_bind_phone).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("13900005678", User.currentUser?.attrs?.phone)
    }

    @Test
    fun savedUserIsSignedInAgainAtTheNextStart() {
        val saved = signInWithWechat()
        // the process ends (the user held in memory is gone, the app's storage stays) and the app starts again
        User.currentUser = null
        val asked = ServerStandIn.requests.size
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(saved.id, User.currentUser?.id)
        assertEquals(saved.token, User.currentUser?.token)
        // and its profile is asked for again with the saved token
        waitUntil {
            ServerStandIn.requests.drop(asked).any {
                it.method == "GET" && it.path.substringBefore('?').endsWith("/me") && it.path.contains("_token=${saved.token}")
            }
        }
    }

    @Test
    fun sessionEndsOnLogoutOrWhenTheServerRefusesItsToken() {
        signInWithWechat()
        assertNotNull(Hawk.get<User>("sp_ejc_user_info"))
        User.logout()
        assertFalse(User.isLogin())
        assertNull(User.getFromSP())

        val again = signInWithWechat()
        ServerStandIn.store.signOut(again.token!!)
        var answered = false
        RetrofitManager.model.getUserInfo(again.token).subscribe({ answered = true }, { answered = true })
        awaitStarted(LoginActivity::class.java) { it.getBooleanExtra("EXTRA_JUMP_TO_MAIN", false) }
        waitUntil { answered }
        assertEquals("", User.currentUser?.token)
    }
}
