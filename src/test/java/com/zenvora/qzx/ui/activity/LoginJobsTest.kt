/*
 * Drives the login and Me-page screens under Robolectric against the servers that StandIns starts
 * once per class. Each test signs in through the shared helpers or the login area's issued codes,
 * acts on real views, and then waits with waitUntil or awaitStarted, because network answers reach
 * the main thread asynchronously. Session state is shared across tests through User's in-memory
 * current user and its Hawk copy, so tests that need a guest log out first. Server traffic is
 * checked by recording ServerStandIn.requests.size before an action and looking only at the
 * requests that come after it.
 */
package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.galtaria.jsbridge.x5.lib.X5WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenvora.qzx.R
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.getFromSP
import com.zenvora.qzx.commen.getPhoneAndToken
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.logout
import com.zenvora.qzx.home.HomeFragment
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.lastToast
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.dialog.UserInfoTestDialog
import com.zenvora.qzx.ui.dialog.VertifyDialog
import com.zenvora.qzx.util.ConfigCenter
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

/**
 * Jobs A 10 and B 12-21: WeChat and SMS login, one-tap login falling back, a phone bound after the
 * captcha, the session restored at the next start, logout, a 401; the Me page, its hidden
 * diagnostics, feedback and about.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    companion object {
        /**
         * Runs once before any test in the class, so every test talks to servers that are already
         * listening.
         */
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    @Test
    fun wechatAuthCodeSignsInAndReturnsToTheTradeTab() {
        // The login screen is started with the transaction flag set, and the test expects
        // RESULT_OK once the WeChat answer arrives.
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            android.content.Intent().putExtra("extra_login_transaction_flag", true)).setup().get()
        // WeChat's answer reaches the app through its entry activity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // Calls onResp directly with a successful SendAuth response, which stands in for the
        // WeChat app returning to the entry activity.
        entry.onResp(SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            // The auth code is issued by the login area for the account o-wx-1002, so the server
            // can exchange it for that account's profile.
            code = LoginArea.state().wechatCode("o-wx-1002")
        })
        // The code exchange is asynchronous, and the login screen finishes only after it succeeds.
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("微信用户老李", User.currentUser?.nickname)
        // The in-memory user and the copy stored through getFromSP must carry the same token, so a
        // restart would restore this session.
        assertEquals(User.currentUser?.token, User.getFromSP()?.token)
    }

    @Test
    fun smsLoginChecksTheCodeTheServerSent() {
        val activity = Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.et_phone)
        val send = activity.findViewById<TextView>(R.id.btn_code)
        // Seven digits: the send button stays disabled until the number has full length.
        phone.setText("1380000")
        assertFalse("a short number gets no code", send.isEnabled)
        // Eleven digits: the send button is enabled.
        phone.setText("13800001234")
        assertTrue(send.isEnabled)
        send.performClick()
        // the code is sent and the app holds its token once the resend countdown runs
        waitUntil { send.text.endsWith("S") }
        activity.findViewById<CheckBox>(R.id.ch_agreement).isChecked = true

        val sms = activity.findViewById<EditText>(R.id.et_sms)
        // This is the last code the server sent to this number; the !! fails the test if no code
        // was sent.
        val right = LoginArea.state().lastCode("13800001234")!!
        // Picks a code that surely differs from the right one: if the right code is 111111, 222222
        // is sent, otherwise 111111.
        sms.setText(if (right == "111111") "222222" else "111111")
        // Snapshots the request count, so the following wait only sees requests made after this
        // click.
        val asked = ServerStandIn.requests.size
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        // Waits for the SMS login POST; the query string is cut off before the path is matched.
        waitUntil { ServerStandIn.requests.drop(asked).any { it.method == "POST" && it.path.substringBefore('?').endsWith("phone-auth/sms") } }
        // A wrong code must leave no phone token stored and keep the screen open.
        assertNull(User.getPhoneAndToken())
        assertFalse(activity.isFinishing)

        sms.setText(right)
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("13800001234", User.getPhoneAndToken()?.phone)
    }

    @Test
    fun oneTapLoginFallsBackToTheLoginAndPhonePages() {
        // Logs out only when a session exists, so the banner shows its guest login button.
        if (User.isLogin()) User.logout()
        // Marks the user agreement as accepted in Hawk before MainActivity is built.
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // a guest with no phone token: the banner offers one-tap login, which is unavailable here
        main.findViewById<View>(R.id.btn_login).performClick()
        // (not the one a 401 opens)
        awaitStarted(LoginActivity::class.java) { !it.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false) }

        // a WeChat user without a phone (another test binds one to the first) opening the trade tab:
        // the phone is bound by SMS instead
        signInWithWechat("o-wx-1002")
        // Opening the fourth tab as a WeChat user without a phone leads to the phone-binding
        // screen.
        main.findViewById<View>(R.id.tab_four).performClick()
        awaitStarted(BindingPhoneActivity::class.java)
    }

    @Test
    fun phoneIsBoundBySmsAfterTheCaptcha() {
        signInWithWechat()
        val activity = Robolectric.buildActivity(GetSmsActivity::class.java,
            android.content.Intent().putExtra("phoneNum", "13900005678")).setup().get()
        // The captcha dialog is shown as the screen is created; single() fails if none or more
        // than one is showing.
        val captcha = ShadowDialog.getShownDialogs().filterIsInstance<VertifyDialog>().single()
        // the captcha page, slid to its end, hands its pass to the bridge's nc_result handler
        val web = captcha.findViewById<X5WebView>(R.id.web_x5)
        // The bridge message carries the handler name and, as a string, the result of a captcha
        // the login area has just created.
        val message = JSONObject().put("handlerName", "nc_result").put("data", LoginArea.state().newCaptcha().result().toString())
        web.webViewClient.shouldOverrideUrlLoading(web, "jsbridge://message/" + Uri.encode(message.toString()))
        // An accepted captcha result closes the dialog.
        assertFalse(captcha.isShowing)
        // the code is sent and the app holds its token once the resend countdown runs
        waitUntil { activity.findViewById<TextView>(R.id.btn_code).text.endsWith("S") }

        // Enters the code the server last sent to the number passed in as phoneNum.
        activity.findViewById<EditText>(R.id.et_verify).setText(LoginArea.state().lastCode("13900005678"))
        activity.findViewById<View>(R.id.tv_bind_phone).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A successful bind stores the phone in the current user's attrs and finishes with
        // RESULT_OK.
        assertEquals("13900005678", User.currentUser?.attrs?.phone)
    }

    @Test
    fun savedUserIsSignedInAgainAtTheNextStart() {
        val saved = signInWithWechat()
        // the process ends (the user held in memory is gone, the app's storage stays) and the app starts again
        User.currentUser = null
        val asked = ServerStandIn.requests.size
        // Rerunning Application.onCreate restores the user from storage synchronously, so the next
        // assertions need no wait.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(saved.id, User.currentUser?.id)
        assertEquals(saved.token, User.currentUser?.token)
        // and its profile is asked for again with the saved token
        waitUntil {
            ServerStandIn.requests.drop(asked).any {
                // The profile request must be a GET to a path ending in /me, with the saved token
                // as its _token query parameter.
                it.method == "GET" && it.path.substringBefore('?').endsWith("/me") && it.path.contains("_token=${saved.token}")
            }
        }
    }

    @Test
    fun sessionEndsOnLogoutOrWhenTheServerRefusesItsToken() {
        signInWithWechat()
        // The signed-in user is stored under this Hawk key; logout must clear both memory and
        // storage.
        assertNotNull(Hawk.get<User>("sp_ejc_user_info"))
        User.logout()
        assertFalse(User.isLogin())
        assertNull(User.getFromSP())

        val again = signInWithWechat()
        // Revokes the token on the server, so the next profile call is refused.
        ServerStandIn.store.signOut(again.token!!)
        var answered = false
        // Both callbacks set the flag, so the wait below ends on success or error alike.
        RetrofitManager.model.getUserInfo(again.token).subscribe({ answered = true }, { answered = true })
        // The refused token opens the login screen with EXTRA_JUMP_TO_MAIN set; the predicate
        // tells it apart from the guest login opened elsewhere.
        awaitStarted(LoginActivity::class.java) { it.getBooleanExtra("EXTRA_JUMP_TO_MAIN", false) }
        waitUntil { answered }
        // After the refusal the current user is kept, but its token is emptied.
        assertEquals("", User.currentUser?.token)
    }

    /** The Me page, as a route (a link, or the avatar icon of a tab) opens it. */
    private fun mePage(): MeActivity {
        // Navigates by route, then builds MeActivity from the intent the navigation started, so
        // its extras are the ones the route supplied.
        ARouter.getInstance().build("/me/home").navigation()
        return Robolectric.buildActivity(MeActivity::class.java, awaitStarted(MeActivity::class.java)).setup().get()
    }

    @Test
    fun homeAvatarOpensTheMePageOfTheSignedInUser() {
        val user = signInWithWechat(phone = "13800001234")
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home fragment's view is created after MainActivity is set up, so the test waits for
        // it before looking for the avatar.
        waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().view!!.findViewById<View>(R.id.civ_head).performClick()
        val me = Robolectric.buildActivity(MeActivity::class.java, awaitStarted(MeActivity::class.java)).setup().get()
        assertEquals(user.nickname, me.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // The bound phone 13800001234 is shown masked: the first three digits, four asterisks,
        // then the last four.
        assertEquals("138****1234", me.findViewById<TextView>(R.id.tv_notice).text.toString())
        assertEquals("当前版本 V1.5.1", me.findViewById<TextView>(R.id.tv_detail_about_us).text.toString())
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.rl_login_out).visibility)
    }

    @Test
    fun fifteenTapsOnTheAvatarShowTheDiagnostics() {
        val user = signInWithWechat()
        val avatar = mePage().findViewById<View>(R.id.civ_head)
        // Fourteen taps must not open the dialog; the fifteenth does.
        repeat(14) { avatar.performClick() }
        assertTrue(ShadowDialog.getShownDialogs().none { it is UserInfoTestDialog })
        avatar.performClick()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UserInfoTestDialog>().single()
        assertEquals(user.token, dialog.findViewById<TextView>(R.id.tv_token).text.toString())
        assertEquals(user.id, dialog.findViewById<TextView>(R.id.tv_userId).text.toString())
        // The URL field shows the two configured API bases, separated by a space, a newline and a
        // space.
        assertEquals("${ConfigCenter.getString("base_api")} \n ${ConfigCenter.getString("xgt_api")}",
            dialog.findViewById<TextView>(R.id.tv_url).text.toString())
        assertEquals("1.5.1", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun feedbackAsksASignedOutUserToBindAndReachesTheServer() {
        // As a guest, the feedback route leads to phone binding instead of the feedback page.
        if (User.isLogin()) User.logout()
        ARouter.getInstance().build("/mine/feedback").navigation()
        awaitStarted(BindingPhoneActivity::class.java)

        val user = signInWithWechat(phone = "13800001234")
        mePage().findViewById<View>(R.id.rl_suggest).performClick()
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, awaitStarted(FeedbackActivity::class.java)).setup().get()
        page.findViewById<EditText>(R.id.et_input_name).setText("周先生")
        // Ten digits: submitting is refused with the invalid-number toast.
        page.findViewById<EditText>(R.id.et_input_phone).setText("1380000123")
        page.findViewById<View>(R.id.tv_submit_feedback).performClick()
        assertEquals("请输入有效手机号码", lastToast())
        page.findViewById<EditText>(R.id.et_input_phone).setText("13800001234")
        page.findViewById<EditText>(R.id.et_input_suggest).setText("希望增加夜盘提醒")
        page.findViewById<View>(R.id.tv_submit_feedback).performClick()
        waitUntil { lastToast() == "提交成功！" }
        // The last complaint the login area received must carry the text and the server-side id of
        // the signed-in account.
        val sent = LoginArea.state().complaints.last()
        assertEquals("希望增加夜盘提醒", sent.getString("description"))
        assertEquals(ServerStandIn.store.accountOf(user.token!!)!!.id, sent.getString("userId"))
    }

    @Test
    fun aboutShowsTheVersionAndTheMePageOpensTheAboutWebPage() {
        ARouter.getInstance().build("/mine/about").navigation()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, awaitStarted(AboutUsActivity::class.java)).setup().get()
        // (the screen sets its layout once the main thread is first idle)
        waitUntil { about.findViewById<TextView>(R.id.app_version) != null }
        // The about screen shows the version with a V prefix.
        assertEquals("V1.5.1", about.findViewById<TextView>(R.id.app_version).text.toString())

        mePage().findViewById<View>(R.id.rl_about_us).performClick()
        val opened = awaitStarted(WebActivity::class.java)
        // The Me page opens the about web page with the app version appended as the ver query
        // parameter.
        assertEquals("https://www.company.example/h5/about.html?ver=1.5.1", opened.getStringExtra("url"))
        val web = Robolectric.buildActivity(WebActivity::class.java, opened).setup().get()
        assertEquals("关于我们", web.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
