package com.zenvora.qzx.ui.activity

import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.adapter.MasterInfoCommentAdapter
import com.zenvora.qzx.ui.adapter.MasterStrategyAdapter
import com.zenvora.standin.StandIns
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs F 57 and 61, opened by their links: an article with its comments (posting one), a strategy's commentary. */
@RunWith(RobolectricTestRunner::class)
class MasterPagesJobsTest {

    companion object {
        /**
         * Starts the servers once for the class.
         */
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    @Test
    fun anArticleShowsItsCommentsAndOnePostedJoinsThem() {
        val user = signInWithWechat()
        // The article id sits in the path and the subject type in the query, so the detail screen
        // knows what to load.
        ARouter.getInstance().build(Uri.parse("qzx://app/detail/art-301?subjectType=article")).navigation()
        val detail = Robolectric.buildActivity(MasterInfoDetailActivity::class.java,
            awaitStarted(MasterInfoDetailActivity::class.java)).setup().get()
        val adapter = detail.findViewById<RecyclerView>(R.id.rv_detail).adapter as MasterInfoCommentAdapter
        // Waits for both the two comments and the article body text, which arrive by separate
        // requests.
        waitUntil { adapter.data.size == 2 && texts(detail).contains("螺纹钢：3600一线的支撑") }
        assertTrue(texts(detail).containsAll(listOf("趋势老张", "螺纹钢在3600一线多次企稳，短线可逢低轻仓做多，跌破3550止损。")))

        detail.findViewById<android.view.View>(R.id.rl_write_comment).performClick()
        // The comment box is a popup window, not a dialog, so it is found through the application
        // shadow's latest popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.et_comment_pop).setText("回踩3600再加一手")
        popup.findViewById<TextView>(R.id.tv_announce).performClick()
        // the list is read again a second after the comment went in
        waitUntil {
            // Advances the main looper's clock by 100 ms on each check, so the delayed reload
            // after about a second becomes due within the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            adapter.data.size == 3
        }
        assertEquals("回踩3600再加一手", adapter.data.last().content)
        // The new comment comes back last, with the signed-in user as its author.
        assertEquals(user.nickname, adapter.data.last().author?.nickname)
    }

    @Test
    fun aStrategysCommentaryListsItsAuthorsNotes() {
        // The two path numbers select the strategy whose commentary the page lists.
        ARouter.getInstance().build(Uri.parse("qzx://app/master/strategy/5001/9001")).navigation()
        val page = Robolectric.buildActivity(MasterStrategyActivity::class.java,
            awaitStarted(MasterStrategyActivity::class.java)).setup().get()
        val adapter = page.findViewById<RecyclerView>(R.id.rv_master_strategy).adapter as MasterStrategyAdapter
        waitUntil { adapter.data.isNotEmpty() && texts(page).contains("趋势老张") }
        // The adapter holds the notes in the order the server sent them.
        assertEquals(listOf("均线多头排列，成交量放大，按策略分批开多。", "价格回踩3600未破，继续持有，止损上移至3550。"),
            adapter.data.map { it.content })
        assertTrue(texts(page).containsAll(listOf("开仓解读", "持仓跟踪")))
    }
}
