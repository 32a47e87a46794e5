/*
 * Robolectric tests drive MainActivity's home tab, the all-shortcuts page, a banner, the
 * triple-lock page and the quick-news page against servers that StandIns.startAll starts once for
 * the class. A click in the app only records an Intent, so startedActivity takes that Intent from
 * the application and Robolectric.buildActivity runs the next screen from it. waitUntil idles the
 * main looper between checks, so server answers and posted work reach the adapters. State outlives
 * a single test in this JVM: Hawk settings, User.currentUser, ServerStandIn.requests and
 * StartArea's reports. For that reason, counts are read before an action and only the later
 * entries are compared.
 */
package com.zenvora.qzx.home

import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.User
import com.zenvora.qzx.news.NewsAdapter
import com.zenvora.qzx.news.startedActivity
import com.zenvora.qzx.news.waitUntil
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.ui.activity.HotFastActivity
import com.zenvora.qzx.ui.activity.LoginActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.adapter.HotFastAdapter
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.areas.StartArea
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Jobs C 23-27: the home tab (its shortcuts and the recommended feed, paged by time), all shortcuts
 * behind "更多", opening one; a banner opening its page; the triple-lock page and its try button;
 * the 7x24 quick news, paged.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTabJobsTest {

    /**
     * StandIns.startAll runs once before any test of the class, so every test talks to the same
     * running servers and sees their accumulated records.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /**
     * Builds MainActivity through its whole lifecycle with IS_AGREE_USER_AGREEMENT already true in
     * Hawk, then returns its HomeFragment; single() fails the test if the manager holds none or
     * more than one.
     */
    private fun homeTab(): HomeFragment {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment may get its view only after setup returns, so the looper is idled until a
        // HomeFragment with a view exists.
        waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    @Test
    fun homeTabShowsShortcutsAndTheFeedAndAllShortcutsOpenOne() {
        val home = homeTab()
        val feed = home.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        val news = feed.adapter as NewsAdapter
        // The sizes are exact: the first page of the feed must hold 10 items, and the scroll below
        // expects 14, so the next page adds 4.
        waitUntil { news.data.size == 10 }
        // four shortcuts that are not on top, then "更多" (in the feed's header)
        val shortcuts = feed.findViewById<RecyclerView>(R.id.rcv)
        val cuts = shortcuts.adapter as ShortCutAdapter
        waitUntil { cuts.data.isNotEmpty() }
        assertEquals("更多", cuts.data.last().name)

        // Scrolling by 100 000 pixels reaches the end of the list, which makes the feed ask for
        // its next page.
        feed.scrollBy(0, 100_000)
        waitUntil { news.data.size == 14 }
        // Back at the top, the header is laid out again, so a holder for the last shortcut can be
        // found and clicked.
        feed.scrollToPosition(0)
        waitUntil { shortcuts.findViewHolderForAdapterPosition(cuts.data.size - 1) != null }
        // The last shortcut is 更多; its click records an Intent for AllShortCutsActivity, which the
        // next line builds.
        shortcuts.findViewHolderForAdapterPosition(cuts.data.size - 1)!!.itemView.performClick()

        val all = Robolectric.buildActivity(AllShortCutsActivity::class.java, startedActivity(AllShortCutsActivity::class.java.name)).setup().get()
        val groups = all.findViewById<RecyclerView>(R.id.rcv_view).adapter as AllShortCutAdapter
        waitUntil { groups.data.isNotEmpty() }
        assertEquals(listOf("行情工具", "资讯学堂"), groups.data.map { it.name })
        // Position 1 is the second group; clicking the entry at position 2 of its nested list must
        // route through SchemeFilterActivity, with the link in the scheme_uri extra.
        val group = all.findViewById<RecyclerView>(R.id.rcv_view).findViewHolderForAdapterPosition(1)!!.itemView
        val inGroup = group.findViewById<RecyclerView>(R.id.rcv_view_short_cut)
        waitUntil { inGroup.findViewHolderForAdapterPosition(2) != null }
        inGroup.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val filter = startedActivity(SchemeFilterActivity::class.java.name)
        assertEquals(Uri.parse("qzx://app/invest/required"), filter.getParcelableExtra<Uri>("scheme_uri"))
    }

    @Test
    fun bannerOpensItsPageAndAnOauthOneAsksForLoginFirst() {
        User.currentUser = null // no one signed in (an earlier test of this JVM may have)
        val home = homeTab()
        waitUntil { home.requireView().findViewById<View>(R.id.custom_banner) != null }
        val banner = home.requireView().findViewById<CustomBannerView>(R.id.custom_banner).findViewById<RecyclerView>(R.id.rcv_view)
        // The banner must hold 3 ads, and the holder at position 1 must be laid out before any
        // click.
        waitUntil { banner.adapter!!.itemCount == 3 && banner.findViewHolderForAdapterPosition(1) != null }
        // a pull to refresh (which runs lazyload) sets the banner again: its timer starts anew
        val ads = (banner.adapter as CustomBannerAdapter).data
        home.lazyload()
        // The !== check compares identity, so it proves the adapter was handed a new list rather
        // than the same object again.
        waitUntil { (banner.adapter as CustomBannerAdapter).data !== ads }
        // java.util.Timer throws with a message containing Task already scheduled when one
        // TimerTask is scheduled twice; no such log line may appear after the banner is set again.
        assertTrue(ShadowLog.getLogs().none { it.msg?.contains("Task already scheduled") == true })
        // No one is signed in, so the first ad is expected to start LoginActivity instead of its
        // page.
        banner.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        startedActivity(LoginActivity::class.java.name)

        // The second ad carries an app link, which is expected to go through SchemeFilterActivity.
        banner.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val filter = startedActivity(SchemeFilterActivity::class.java.name)
        assertEquals(Uri.parse("qzx://app/hot/fast"), filter.getParcelableExtra<Uri>("scheme_uri"))
        // the app is running (MainActivity is there): the filter opens the link's own page
        Robolectric.buildActivity(SchemeFilterActivity::class.java, filter).setup()
        startedActivity(HotFastActivity::class.java.name)
    }

    @Test
    fun tripleLockPageTriesTheLockFromItsButton() {
        // The test signs in through the testing helper, then finds the server's account by its
        // token, so tripleLock can be switched off before the home tab asks for it.
        val user = signInWithWechat(phone = "13800138000")
        val account = ServerStandIn.store.accountOf(user.token!!)!!
        account.tripleLock = false
        val home = homeTab()
        // the cards in the feed's header, once the feed lays it out and the server's cards fill it (the layout's
        // title shows before them)
        fun locks() = home.requireView().findViewById<View>(R.id.three_lock_view)
        // locks() is looked up again on every poll, because the view may not exist yet; each safe
        // call turns a missing view into null, which means not ready.
        waitUntil { locks()?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "三把锁：多空、买卖、强弱" }
        locks().findViewById<View>(R.id.tv_triple_lock_detail).performClick()

        val page = Robolectric.buildActivity(ThreeLockHomeActivity::class.java,
            startedActivity(ThreeLockHomeActivity::class.java.name)).setup().get()
        // The test casts the X5 wrapper's view to the platform WebView, whose Robolectric shadow
        // records the last URL it loaded.
        val web = page.fragment.web_x5!!
        val system = web.view as android.webkit.WebView
        waitUntil { shadowOf(system).lastLoadedUrl != null }
        // The loaded address must end with the signed-in user's token as the _token query
        // parameter.
        assertEquals("https://www.lock-indicators.example/indicators/SBS/index.html?sbs=none&_token=${User.currentUser!!.token}",
            shadowOf(system).lastLoadedUrl)

        // the page's bottom button, as WebViewJavascriptBridge.callHandler("trySbs", data) sends it
        val reports = StartArea.reports("user-activities").size
        // The bridge message carries handlerName and data, and data is itself a JSON string;
        // passing the URL-encoded message to shouldOverrideUrlLoading stands in for the page
        // calling trySbs.
        val message = JSONObject().put("handlerName", "trySbs").put("data", JSONObject().put("action", "try").toString())
        web.webViewClient.shouldOverrideUrlLoading(web, "jsbridge://message/" + Uri.encode(message.toString()))
        // Exactly two new user-activities reports must arrive, one for each text checked below.
        waitUntil { StartArea.reports("user-activities").drop(reports).size == 2 }
        val sent = StartArea.reports("user-activities").drop(reports).joinToString()
        // The joined reports serve as the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(sent, "用户${account.nickname}申请多空锁免费试用权限，请及时联系" in sent)
        assertTrue(sent, "点击了三把锁详情页底部按钮" in sent)
    }

    @Test
    fun quickNewsListsTheNewestFirstAndPagesByTime() {
        // ARouter starts HotFastActivity for the /hot/fast route; the test then builds the
        // activity from the recorded Intent.
        ARouter.getInstance().build("/hot/fast").navigation()
        val page = Robolectric.buildActivity(HotFastActivity::class.java, startedActivity(HotFastActivity::class.java.name)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_hot_fast)
        val news = list.adapter as HotFastAdapter
        // The first page holds 10 items; only the newest, at the top, has isFirstItem set.
        waitUntil { news.data.size == 10 }
        assertEquals("国内商品期货夜盘收盘，黑色系普遍上涨。", news.data.first().body?.content)
        assertTrue(news.data.first().isFirstItem)

        list.scrollBy(0, 100_000)
        // The second page adds 3 older items, 13 in all.
        waitUntil { news.data.size == 13 }
        assertEquals("棕榈油产量预估下调。", news.data.last().body?.content)
        // a page with nothing older ends the paging and keeps the list
        val asked = ServerStandIn.requests.size
        list.scrollBy(0, 100_000)
        // A new request whose path contains /feeds shows the third page was asked for; idle then
        // lets its answer be handled before the size is checked again.
        waitUntil { ServerStandIn.requests.drop(asked).any { it.path!!.contains("/feeds") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(13, news.data.size)
    }
}
