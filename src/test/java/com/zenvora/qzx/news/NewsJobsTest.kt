package com.zenvora.qzx.news

import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.orhanobut.hawk.Hawk
import com.youth.banner.Banner
import com.zenvora.qzx.R
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job E 49, the news tab (MainActivity's fifth tab): its columns from the news config, the feeds
 * with their banner and paging, the action argument picking a column, the VIP column's bar and an
 * item opening its article, marked read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    private fun main(intent: Intent? = null): MainActivity {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.newsHome(): NewsHomeFragment {
        waitUntil { supportFragmentManager.fragments.any { it is NewsHomeFragment && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<NewsHomeFragment>().single()
    }

    /** The list of the feed NewsHomeFragment shows, once its view is there. */
    private fun NewsHomeFragment.shownList(): RecyclerView? =
        childFragmentManager.fragments.filterIsInstance<NewsFragment>().singleOrNull { !it.isHidden }
            ?.view?.findViewById(R.id.rcv_view)

    private fun RecyclerView.news() = (adapter as NewsAdapter).data

    private fun NewsHomeFragment.shownTitles(): List<String?> = shownList()?.news()?.map { it.body?.title }.orEmpty()

    private fun feedRequests(stream: String) =
        ServerStandIn.requests.count { it.path?.contains("/public/feed-streams/$stream") == true }

    @Test
    fun newsTabShowsTheRecommendedFeedWithItsBannerAndPagesByTime() {
        val main = main()
        main.findViewById<RadioButton>(R.id.tab_five).performClick()
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        assertEquals(listOf("全部", "宏观", "商品", "金融"), DataManager.getYwColumns())
        val tabs = news.requireView().findViewById<CommonTabLayout>(R.id.tab_view)
        assertEquals(0, tabs.currentTab)
        assertEquals("7x24", tabs.getTitleView(1).text.toString())

        // newest first, the pinned item on top; ten to a page; the banner's title over it
        assertEquals(10, news.shownTitles().size)
        assertEquals("置顶：本周交易日历与交割提示", news.shownTitles().first())
        val list = news.shownList()!!
        val header = list.findViewById<Banner>(R.id.banner).parent as View
        waitUntil { header.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("今日要闻", header.findViewById<TextView>(R.id.tv_title).text.toString())

        // scrolling to the end loads the items published before the last one, until a page is empty
        val requests = feedRequests("qzx-zixun-recommended")
        list.scrollBy(0, 100_000)
        waitUntil { news.shownTitles().size == 13 }
        assertEquals("夜盘回顾：黑色系普涨", news.shownTitles().last())
        list.scrollBy(0, 100_000)
        waitUntil { feedRequests("qzx-zixun-recommended") == requests + 2 }
        idle()
        assertEquals(13, news.shownTitles().size)
    }

    @Test
    fun actionPicksTheViewpointColumnAndTheVipColumnShowsItsOfferUnentitled() {
        val main = main(Intent().putExtra("action", VIEWPOINT))
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        assertEquals(2, news.requireView().findViewById<CommonTabLayout>(R.id.tab_view).currentTab)
        assertEquals(listOf("观点：螺纹钢逢低做多", "观点：黄金回调是机会", "观点：原油区间震荡"), news.shownTitles())

        news.requireView().findViewById<View>(R.id.iv_vip).performClick()
        waitUntil { news.shownTitles().firstOrNull()?.startsWith("VIP") == true }
        // no client config grants feeds-vip by default: the offer bar shows; closing it leaves the column
        val vip = childFeed(news)
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.ll_vip).visibility)
        vip.findViewById<View>(R.id.iv_close).performClick()
        waitUntil { news.shownTitles().isNotEmpty() && news.shownTitles().none { it!!.startsWith("VIP") } }
    }

    private fun childFeed(news: NewsHomeFragment): View =
        news.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single { !it.isHidden }.requireView()

    @Test
    fun tappingAnItemMarksItReadAndOpensItsArticle() {
        val main = main(Intent().putExtra("action", RECOMMAND))
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        val list = news.shownList()!!
        val position = (list.adapter as NewsAdapter).headerLayoutCount + 1
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()

        val item = list.news()[1].body!!
        assertTrue(item.hasRead)
        val title = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_title)
        assertEquals(ContextCompat.getColor(main, R.color.color_gray_45), title.currentTextColor)
        val opened = startedActivity(WebActivity::class.java.name)
        assertTrue(opened.getStringExtra("url")!!.endsWith("article.html?id=${item.id}"))
    }
}

private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds, so the stand-ins' answers and the app's posts arrive. */
internal fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
        idle()
    }
}

/** The next activity of class [className] started by the app (ARouter starts them from the application). */
internal fun startedActivity(className: String): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var found: Intent? = null
    waitUntil {
        var next = app.nextStartedActivity
        while (next != null && next.component?.className != className) next = app.nextStartedActivity
        found = next
        next != null
    }
    return found!!
}
