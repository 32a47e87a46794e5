package com.zenvora.qzx.home

import android.net.Uri
import android.support.v7.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.news.NewsAdapter
import com.zenvora.qzx.news.startedActivity
import com.zenvora.qzx.news.waitUntil
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.standin.StandIns
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs C 23 and 24: the home tab (its shortcuts and the recommended feed, paged by time) and all
 * shortcuts behind "更多", opening one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTabJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    @Test
    fun homeTabShowsShortcutsAndTheFeedAndAllShortcutsOpenOne() {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val feed = home.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        val news = feed.adapter as NewsAdapter
        waitUntil { news.data.size == 10 }
        // four shortcuts that are not on top, then "更多" (in the feed's header)
        val shortcuts = feed.findViewById<RecyclerView>(R.id.rcv)
        val cuts = shortcuts.adapter as ShortCutAdapter
        waitUntil { cuts.data.isNotEmpty() }
        assertEquals("更多", cuts.data.last().name)

        feed.scrollBy(0, 100_000)
        waitUntil { news.data.size == 14 }
        feed.scrollToPosition(0)
        waitUntil { shortcuts.findViewHolderForAdapterPosition(cuts.data.size - 1) != null }
        shortcuts.findViewHolderForAdapterPosition(cuts.data.size - 1)!!.itemView.performClick()

        val all = Robolectric.buildActivity(AllShortCutsActivity::class.java, startedActivity(AllShortCutsActivity::class.java.name)).setup().get()
        val groups = all.findViewById<RecyclerView>(R.id.rcv_view).adapter as AllShortCutAdapter
        waitUntil { groups.data.isNotEmpty() }
        assertEquals(listOf("行情工具", "资讯学堂"), groups.data.map { it.name })
        val group = all.findViewById<RecyclerView>(R.id.rcv_view).findViewHolderForAdapterPosition(1)!!.itemView
        val inGroup = group.findViewById<RecyclerView>(R.id.rcv_view_short_cut)
        waitUntil { inGroup.findViewHolderForAdapterPosition(2) != null }
        inGroup.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val filter = startedActivity(SchemeFilterActivity::class.java.name)
        assertEquals(Uri.parse("qzx://app/invest/required"), filter.getParcelableExtra<Uri>("scheme_uri"))
    }
}
