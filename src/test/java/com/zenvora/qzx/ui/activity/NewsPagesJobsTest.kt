/*
 * Exercises the notice centre, the investor-education list and its detail, the video-course pager
 * and the expert corner's tabs. Each screen is opened by an ARouter route or link, then built with
 * Robolectric from the intent that startedActivity returns for the named class. The checks wait
 * with waitUntil until asynchronous list loads fill the BaseQuickAdapter data, then compare titles
 * and counts. These tests use the news package's test helpers rather than the shared testing ones.
 */
package com.zenvora.qzx.ui.activity

import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.login
import com.zenvora.qzx.commen.logout
import com.zenvora.qzx.model.CourseDetailBean
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.model.User
import com.zenvora.qzx.news.startedActivity
import com.zenvora.qzx.news.waitUntil
import com.zenvora.qzx.ui.adapter.CenterNewsAdapter
import com.zenvora.qzx.ui.adapter.GettingStartedAdapter
import com.zenvora.qzx.ui.adapter.VideoAdapter
import com.zenvora.qzx.ui.fragment.VideoFragment
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.areas.LoginArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Jobs E 55 and F 60, 62, 63: the notice centre (login first), the expert corner's three tabs,
 * investor education (a community's articles, paged, opening one) and the video courses (each
 * course's recorded lessons).
 */
@RunWith(RobolectricTestRunner::class)
class NewsPagesJobsTest {

    companion object {
        /**
         * Starts the servers once for the class.
         */
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    @Test
    fun noticeCentreAsksForLoginThenListsTheNoticesNewestFirst() {
        // Starts as a guest, so the notice route leads to the login screen first.
        if (User.isLogin()) User.logout()
        ARouter.getInstance().build("/news/center").navigation()
        startedActivity(LoginActivity::class.java.name)

        var user: User? = null
        // Signs in directly through User.login with a code issued for o-wx-1001; the wait below
        // holds until the first emitted user arrives.
        User.login(LoginArea.state().wechatCode("o-wx-1001"), "guanwang", true).subscribe { user = it }
        waitUntil { user != null }
        ARouter.getInstance().build("/news/center").navigation()
        val controller = Robolectric.buildActivity(NewsCenterActivity::class.java, startedActivity(NewsCenterActivity::class.java.name)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.rv)
        val adapter = list.adapter as CenterNewsAdapter
        waitUntil { adapter.data.isNotEmpty() }
        // The server's four notices, with the newest first.
        assertEquals(4, adapter.data.size)
        assertEquals("系统维护通知：本周六凌晨交易系统升级", adapter.data.first().title)

        // leaving the centre keeps the time it was last seen
        controller.pause().stop().destroy()
        assertTrue(Hawk.contains("NOTICE"))
    }

    @Test
    fun gettingStartedListsACommunityPagedByTimeAndOpensAVideoArticle() {
        // as InvestRequiredActivity opens a section
        ARouter.getInstance().build("/getting/started").withString("detailId", "edu-basics").withString("title", "期货入门").navigation()
        val page = Robolectric.buildActivity(GettingStartedActivity::class.java, startedActivity(GettingStartedActivity::class.java.name)).setup().get()
        assertEquals("期货入门", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = page.findViewById<RecyclerView>(R.id.rv_getting_started)
        val adapter = list.adapter as GettingStartedAdapter
        // The first page holds ten items.
        waitUntil { adapter.data.size == 10 }
        // Scrolling far past the end makes the adapter request the next page; the wait holds until
        // the list grows to twelve.
        list.scrollBy(0, 100_000)
        waitUntil { adapter.data.size == 12 }
        assertEquals("风险度与强平", adapter.data.last().body?.title)

        // Returns to the top so the third item's view holder exists and can be clicked.
        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        // Position 2 is the third article, a video article.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(GettingStartedDetailActivity::class.java,
                startedActivity(GettingStartedDetailActivity::class.java.name)).setup().get()
        val title = detail.findViewById<TextView>(R.id.tv_title_detail)
        waitUntil { title.text.isNotEmpty() }
        assertEquals("视频：一分钟看懂K线", title.text.toString())
        // a video article shows its player and its summary as the text
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.fl_video_master_explain).visibility)
        assertEquals("K线由开盘价、收盘价、最高价和最低价组成。", detail.findViewById<TextView>(R.id.tv_content_detail).text.toString())
    }

    @Test
    fun videoCoursesShowEachCoursesRecordedLessons() {
        // Two courses with ids 1 and 2 are passed as a parcelable list; the pager makes one page
        // for each.
        val courses = arrayListOf(
                CourseDetailBean().apply { id = 1; name = "期货基础课" },
                CourseDetailBean().apply { id = 2; name = "实战课" })
        ARouter.getInstance().build("/video/program").withParcelableArrayList("courses", courses).navigation()
        val page = Robolectric.buildActivity(VideoProgramActivity::class.java, startedActivity(VideoProgramActivity::class.java.name)).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.vp)
        assertEquals(2, pager.adapter!!.count)

        // Picks the fragment of course 1; first throws if no fragment has that id.
        val first = page.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().first { it.courseId == 1L }
        val adapter = first.requireView().findViewById<RecyclerView>(R.id.rv).adapter as VideoAdapter
        // the live lesson is left out: only recorded and finished ones play here
        waitUntil { adapter.data.isNotEmpty() }
        // Course 1's recorded lessons in server order; the third lesson is absent.
        assertEquals(listOf("第一讲 期货市场概览", "第二讲 技术分析基础", "第四讲 交易心理"), adapter.data.map { it.name })
    }

    @Test
    fun expertCornerOpensOnTheLinkedTabAndEachTabListsItsPosts() {
        // a link names the tab to open first
        ARouter.getInstance().build(Uri.parse("qzx://app/master/place/1")).navigation()
        val page = Robolectric.buildActivity(MasterPlaceActivity::class.java, startedActivity(MasterPlaceActivity::class.java.name)).setup().get()
        val tabs = page.findViewById<CommonTabLayout>(R.id.ctl_master_place)
        assertEquals(1, tabs.currentTab)
        // Reads the item titles of any of the three lists through BaseQuickAdapter, whose items
        // are MultiData.
        fun titles(list: Int) = (page.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>).data.map { (it as MultiData).body?.title }
        waitUntil { titles(R.id.rv_deal_log).isNotEmpty() }
        assertEquals(listOf("交易日志：空单止盈"), titles(R.id.rv_deal_log))

        (tabs.getTitleView(0).parent as View).performClick()
        // Waits until the list is shown and its own request has filled it.
        waitUntil { page.findViewById<View>(R.id.rv_view_point).isShown && titles(R.id.rv_view_point).isNotEmpty() }
        assertEquals(listOf("盘前观点：螺纹钢", "盘前观点：沪金"), titles(R.id.rv_view_point))

        (tabs.getTitleView(2).parent as View).performClick()
        waitUntil { page.findViewById<View>(R.id.rv_master_explain).isShown && titles(R.id.rv_master_explain).isNotEmpty() }
        assertEquals(listOf("策略解读：趋势跟踪"), titles(R.id.rv_master_explain))
    }
}
