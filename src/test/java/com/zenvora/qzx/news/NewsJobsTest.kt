package com.zenvora.qzx.news

import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.orhanobut.hawk.Hawk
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

/**
 * Job E 49, the news tab (MainActivity's fifth tab): its columns from the news config, the feeds
 * with their banner and paging, the action argument picking a column, the VIP column's bar and an
 * item opening its article, marked read.
 */
@RunWith(RobolectricTestRunner::class)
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

    private fun MainActivity.newsHome() = supportFragmentManager.fragments.filterIsInstance<NewsHomeFragment>().single()

    private fun NewsHomeFragment.shownFeed(): NewsFragment? =
        childFragmentManager.fragments.filterIsInstance<NewsFragment>().singleOrNull { !it.isHidden }

    private fun NewsFragment.list() = requireView().findViewById<RecyclerView>(R.id.rcv_view)

    private fun NewsFragment.adapter() = list().adapter as NewsAdapter

    private fun NewsFragment.titles() = adapter().data.map { it.body?.title }

    private fun feedRequests(stream: String) =
        ServerStandIn.requests.count { it.path?.startsWith("/public/feed-streams/$stream") == true }

    @Test
    fun newsTabShowsTheRecommendedFeedWithItsBannerAndPagesByTime() {
        val main = main()
        main.findViewById<RadioButton>(R.id.tab_five).performClick()
        val news = main.newsHome()
        waitUntil { news.shownFeed()?.adapter()?.data?.isNotEmpty() == true }
        assertEquals(listOf("全部", "宏观", "商品", "金融"), DataManager.getYwColumns())
        val tabs = news.requireView().findViewById<CommonTabLayout>(R.id.tab_view)
        assertEquals(0, tabs.currentTab)
        assertEquals("7x24", tabs.getTitleView(1).text.toString())

        val feed = news.shownFeed()!!
        // newest first, the pinned item on top; ten to a page
        assertEquals(10, feed.adapter().data.size)
        assertEquals("置顶：本周交易日历与交割提示", feed.titles().first())
        val header = feed.adapter().headerLayout
        waitUntil { header.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("今日要闻", header.findViewById<TextView>(R.id.tv_title).text.toString())

        // scrolling to the end loads the items published before the last one, then there are no more
        val requests = feedRequests("qzx-zixun-recommended")
        feed.list().scrollBy(0, 100_000)
        waitUntil { feed.adapter().data.size == 13 }
        assertEquals("夜盘回顾：黑色系普涨", feed.titles().last())
        feed.list().scrollBy(0, 100_000)
        waitUntil { feedRequests("qzx-zixun-recommended") == requests + 2 }
        idle()
        feed.list().scrollBy(0, 100_000)
        idle()
        assertEquals(requests + 2, feedRequests("qzx-zixun-recommended"))
        assertEquals(13, feed.adapter().data.size)
    }

    @Test
    fun actionPicksTheViewpointColumnAndTheVipColumnShowsItsOfferUnentitled() {
        val main = main(Intent().putExtra("action", VIEWPOINT))
        val news = main.newsHome()
        waitUntil { news.shownFeed()?.adapter()?.data?.isNotEmpty() == true }
        assertEquals(2, news.requireView().findViewById<CommonTabLayout>(R.id.tab_view).currentTab)
        assertEquals(listOf("观点：螺纹钢逢低做多", "观点：黄金回调是机会", "观点：原油区间震荡"), news.shownFeed()!!.titles())

        news.requireView().findViewById<View>(R.id.iv_vip).performClick()
        waitUntil { news.shownFeed()?.titles()?.firstOrNull()?.startsWith("VIP") == true }
        val vip = news.shownFeed()!!
        // no client config grants feeds-vip by default: the offer bar shows; closing it goes back
        assertEquals(View.VISIBLE, vip.requireView().findViewById<View>(R.id.ll_vip).visibility)
        vip.requireView().findViewById<View>(R.id.iv_close).performClick()
        idle()
        assertEquals(listOf("观点：螺纹钢逢低做多", "观点：黄金回调是机会", "观点：原油区间震荡"), news.shownFeed()!!.titles())
    }

    @Test
    fun tappingAnItemMarksItReadAndOpensItsArticle() {
        val main = main(Intent().putExtra("action", RECOMMAND))
        val news = main.newsHome()
        waitUntil { news.shownFeed()?.adapter()?.data?.isNotEmpty() == true }
        val feed = news.shownFeed()!!
        val position = feed.adapter().headerLayoutCount + 1
        feed.list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()

        val item = feed.adapter().data[1].body!!
        assertTrue(item.hasRead)
        val title = feed.list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_title)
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
