/*
 * Robolectric tests that walk the app's start: the launcher intent through SplashActivity into
 * MainActivity, the AdActivity countdown, the first-run agreement dialog, tab switching, deep
 * links through SchemeFilterActivity, ARouter navigation to plain web URIs and connectivity
 * broadcasts. The Hawk flag "IS_AGREE_USER_AGREEMENT" decides whether MainActivity opens with the
 * agreement dialog, so most tests set it before building the activity. Work that ends on other
 * threads is waited for with waitUntil, and started activities are picked up with awaitStarted.
 * The servers the screens talk to are started once for the class.
 */
package com.zenvora.qzx.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.home.HomeFragment
import com.zenvora.qzx.model.NetWorkChangeEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.dialog.UserAgreementDialog1
import com.zenvora.qzx.ui.fragment.MarketFragment
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.areas.StartArea
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Jobs A 1-6, 8: the app's start from its launcher, the splash ad, the agreement, the tabs, deep links, unknown routes, the network's changes. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /**
     * Runs once, before any test of the class, so every test talks to servers that are already up.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /** MainActivity once the agreement was given. */
    private fun main(): ActivityController<MainActivity> {
        // Setting the flag first keeps the agreement dialog from showing, so the tabs and links
        // can be driven directly.
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * singleOrNull gives null when no BaseFragment is visible or when more than one is, so an `is`
     * check on the result fails in both cases.
     */
    private fun MainActivity.shownTab() = supportFragmentManager.fragments.filterIsInstance<BaseFragment>().singleOrNull { !it.isHidden }

    @Test
    fun launcherOpensMainOnTheHomeTabWithTheStartConfigs() {
        // The flag is set so the activity that follows the splash starts without the agreement
        // dialog.
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val app = RuntimeEnvironment.getApplication()
        // This is the manifest's launcher entry. The `!!` fails the test at once if the package
        // declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Robolectric records the intents an activity starts, and this takes the one the splash
        // started.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // Building MainActivity from the recorded intent lets it see whatever extras the splash
        // passed.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The start configs arrive asynchronously. This waits until the market loop time is stored
        // in Hawk and DataManager.lockConfig is set.
        waitUntil { Hawk.contains("MARKET_LOOP_TIME") && DataManager.lockConfig != null }
        assertEquals("https://trade.example/api/", Hawk.get<String>("TRADE_BASE_URL"))
        assertTrue(main.findViewById<RadioButton>(R.id.tab_one).isChecked)
        assertTrue(main.shownTab() is HomeFragment)
    }

    @Test
    fun splashAdCountsDownAndOpensItsPageOrMain() {
        val ad = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        // the first ad of the stand-in's list is being drawn
        waitUntil { ad.findViewById<ImageView>(R.id.iv_ad).drawable != null }
        // The whole text must be one digit and an S in parentheses: "(5S)" passes and "(10S)" does
        // not.
        assertTrue(Regex("\\(\\dS\\)").matches(ad.findViewById<TextView>(R.id.tv_time_down).text))
        // Tapping the ad opens its page and finishes the ad screen.
        ad.findViewById<View>(R.id.iv_ad).performClick()
        assertTrue(awaitStarted(WebActivity::class.java).getStringExtra("url")!!
            .startsWith("https://web.example/static-page/qsb/article/index.html"))
        assertTrue(ad.isFinishing)

        // A fresh ad screen, this time skipped through the countdown area, must lead to
        // MainActivity instead.
        val skipped = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        skipped.findViewById<View>(R.id.ll_time).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(MainActivity::class.java).component?.className)
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun agreementShowsOnFirstRunUntilAgreed() {
        // No agreement flag is put here, so the dialog is expected on this first run.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // single() fails when no agreement dialog is shown or when several are.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UserAgreementDialog1>().single()
        val content = dialog.findViewById<TextView>(R.id.tv_content_user_agreement1)
        // The agreement text is loaded asynchronously, so the check waits until it is filled in.
        waitUntil { content.text.isNotEmpty() }
        assertTrue(content.text.startsWith("欢迎使用本应用"))

        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue("disagreeing keeps it open", dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(true, Hawk.get<Boolean>("IS_AGREE_USER_AGREEMENT"))
        // Agreeing is also reported. The check passes once any "events" report contains
        // "app-agreement-agree".
        waitUntil { StartArea.reports("events").any { "app-agreement-agree" in it } }

        // Shown dialogs accumulate, so the count taken here lets the next check see only the
        // dialogs of the second start.
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowDialog.getShownDialogs().drop(shown).none { it is UserAgreementDialog1 })
    }

    @Test
    fun tabsSwitchAndTheTradeTabAsksForLogin() {
        User.currentUser = null // no one signed in (an earlier test of this JVM may have)
        val main = main().get()
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil { main.shownTab() is MarketFragment }

        // The trade tab needs a signed-in user, so tapping it while signed out should start the
        // login.
        main.findViewById<RadioButton>(R.id.tab_four).performClick()
        // the login the trade tab asks for, among any other (a signed-out start may meet a 401)
        awaitStarted(LoginActivity::class.java) { it.getBooleanExtra("extra_login_transaction_flag", false) }
        // The visible tab stays the market tab, because the trade tab asks for login instead of
        // switching.
        assertTrue(main.shownTab() is MarketFragment)
    }

    @Test
    fun deepLinksOpenATabOrAnArticle() {
        val main = main()
        // Article links become a web page whose URL carries the article id, here 42.
        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qzx://app/news/detail/42"))).setup()
        assertEquals("http://www.article-host.example/h5/article.html?id=42", awaitStarted(WebActivity::class.java).getStringExtra("url"))

        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qzx://app/market/home"))).setup()
        // newIntent hands the started intent to the existing MainActivity, as the system would for
        // a running activity.
        main.newIntent(awaitStarted(MainActivity::class.java))
        waitUntil { main.get().shownTab() is MarketFragment }
        assertTrue(main.get().findViewById<RadioButton>(R.id.tab_two).isChecked)

        // a trade-position link with a trailing slash and a query still names its asset unit
        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qzx://app/trade/position/101/?from=push"))).setup()
        // The predicate skips other MainActivity starts and takes the one for "/trade/home".
        val trade = awaitStarted(MainActivity::class.java) { it.getStringExtra("action") == "/trade/home" }
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(101, trade.getIntExtra("accountUnitId", -1))
    }

    @Test
    fun unknownRouteOpensAWebPageWithTheToken() {
        val main = main().get()
        // The signed-in user's token should be appended to the web page's URL.
        val user = signInWithWechat()
        ARouter.getInstance().build(Uri.parse("http://portal.example/h5/help.html?from=app")).navigation(main)
        val url = Uri.parse(awaitStarted(WebActivity::class.java).getStringExtra("url"))
        assertEquals("portal.example", url.host)
        assertEquals("app", url.getQueryParameter("from"))
        assertEquals(user.token, url.getQueryParameter("token"))

        // a query value that needs its escapes keeps them when the token is added
        ARouter.getInstance().build(Uri.parse("http://portal.example/h5/help.html?q=a%2Bb")).navigation(main)
        // "a%2Bb" must still read back as "a+b" after the token is added.
        assertEquals("a+b", Uri.parse(awaitStarted(WebActivity::class.java).getStringExtra("url")).getQueryParameter("q"))
        // a route without a scheme or host opens on the portal
        ARouter.getInstance().build(Uri.parse("/h5/help.html")).navigation(main)
        assertEquals("http://portal.example/h5/help.html", awaitStarted(WebActivity::class.java).getStringExtra("url"))
    }

    /**
     * Collects the isConnected value of each NetWorkChangeEvent in arrival order, so duplicate
     * events show up as extra entries.
     */
    class NetworkStates {
        val connected = mutableListOf<Boolean>()

        @Subscribe
        fun onChange(event: NetWorkChangeEvent) {
            connected += event.isConnected
        }
    }

    @Test
    fun networkLossReachesTheScreens() {
        // MainActivity is brought up first, so the app's reaction to the broadcast is in place.
        main()
        val app = RuntimeEnvironment.getApplication()
        val states = NetworkStates()
        EventBus.getDefault().register(states)
        // A null active network is how the shadow reports no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { states.connected.isNotEmpty() }
        // Unregistering before the assertion ends the subscription even when the assertion fails.
        EventBus.getDefault().unregister(states)
        // Exactly one event, reporting no connection: a duplicate or a stray true would fail.
        assertEquals(listOf(false), states.connected)
    }
}
