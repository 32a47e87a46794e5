/*
 * Robolectric tests drive the news tab hosted in MainActivity: its columns and feed paging, a
 * column picked by the action extra, the VIP column with and without a grant, and audio, video,
 * image and PDF items. main builds MainActivity with the user agreement already accepted. newsHome
 * waits for NewsHomeFragment, and shownList and shownTitles read the feed of whichever child
 * NewsFragment is not hidden. The file-level waitUntil and startedActivity, which the home tests
 * import too, set the timing of every test: the main looper is idled in a loop until a condition
 * holds, and screens the app asks for are built from the recorded Intent. Request counts on the
 * server outlive single tests, so each count is compared with one read just before.
 */
package com.zenvora.qzx.news

import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.flyco.tablayout.CommonTabLayout
import com.github.barteksc.pdfviewer.PDFView
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton
import com.youth.banner.Banner
import com.zenvora.qzx.R
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.ui.activity.DragonPDFActivity
import com.zenvora.qzx.ui.activity.GestureImageActivity
import com.zenvora.qzx.ui.activity.ImagePagerActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.LiveVideoPlayer
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Jobs E 49-53, 58 and 59, the news tab (MainActivity's fifth tab): its columns from the news config,
 * the feeds with their banner and paging, the action argument picking a column, the VIP column's bar
 * and an item opening its article, marked read; the VIP column of a signed-in VIP user; an audio item
 * playing in the list, a video item playing and full screen; an image item full screen, and one
 * zoomed; a PDF item opened in the viewer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsJobsTest {

    /**
     * The servers start once for the class, so records such as ServerStandIn.requests hold
     * requests from earlier tests too.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /**
     * A given intent carries the action extra that picks a column; with null, Robolectric builds
     * the activity with its default intent.
     */
    private fun main(intent: Intent? = null): MainActivity {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.newsHome(): NewsHomeFragment {
        // single() fails if the manager holds no NewsHomeFragment or more than one.
        waitUntil { supportFragmentManager.fragments.any { it is NewsHomeFragment && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<NewsHomeFragment>().single()
    }

    /** The list of the feed NewsHomeFragment shows, once its view is there. */
    private fun NewsHomeFragment.shownList(): RecyclerView? =
        childFragmentManager.fragments.filterIsInstance<NewsFragment>().singleOrNull { !it.isHidden }
            ?.view?.findViewById(R.id.rcv_view)

    /**
     * Returns the feed items behind a list through its NewsAdapter; the cast fails for any other
     * adapter.
     */
    private fun RecyclerView.news() = (adapter as NewsAdapter).data

    /**
     * Returns an empty list while no visible column has a view yet, so polls made before layout
     * see an empty list instead of null.
     */
    private fun NewsHomeFragment.shownTitles(): List<String?> = shownList()?.news()?.map { it.body?.title }.orEmpty()

    /**
     * Counts every request so far whose path contains the stream's feed-streams path; tests
     * compare the count before and after scrolling.
     */
    private fun feedRequests(stream: String) =
        ServerStandIn.requests.count { it.path?.contains("/public/feed-streams/$stream") == true }

    @Test
    fun newsTabShowsTheRecommendedFeedWithItsBannerAndPagesByTime() {
        val main = main()
        // tab_five is the news tab; clicking it makes MainActivity show NewsHomeFragment.
        main.findViewById<RadioButton>(R.id.tab_five).performClick()
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        // The columns come from the news config that DataManager holds once the feed has loaded.
        assertEquals(listOf("全部", "宏观", "商品", "金融"), DataManager.getYwColumns())
        val tabs = news.requireView().findViewById<CommonTabLayout>(R.id.tab_view)
        assertEquals(0, tabs.currentTab)
        assertEquals("7x24", tabs.getTitleView(1).text.toString())

        // newest first, the pinned item on top; ten to a page; the banner's title over it
        assertEquals(10, news.shownTitles().size)
        assertEquals("置顶：本周交易日历与交割提示", news.shownTitles().first())
        val list = news.shownList()!!
        // The banner sits in the list's header, and its parent view also holds the header's title
        // text.
        val header = list.findViewById<Banner>(R.id.banner).parent as View
        waitUntil { header.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("今日要闻", header.findViewById<TextView>(R.id.tv_title).text.toString())

        // scrolling to the end loads the items published before the last one, until a page is empty
        val requests = feedRequests("qzx-zixun-recommended")
        list.scrollBy(0, 100_000)
        waitUntil { news.shownTitles().size == 13 }
        assertEquals("夜盘回顾：黑色系普涨", news.shownTitles().last())
        list.scrollBy(0, 100_000)
        // Two requests more than before, one per scroll, show the empty page was fetched; idle
        // lets it be handled before the size is checked.
        waitUntil { feedRequests("qzx-zixun-recommended") == requests + 2 }
        idle()
        assertEquals(13, news.shownTitles().size)
    }

    @Test
    fun actionPicksTheViewpointColumnAndTheVipColumnShowsItsOfferUnentitled() {
        // VIEWPOINT must select tab 2 and show exactly its three viewpoint items, in order.
        val main = main(Intent().putExtra("action", VIEWPOINT))
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        assertEquals(2, news.requireView().findViewById<CommonTabLayout>(R.id.tab_view).currentTab)
        assertEquals(listOf("观点：螺纹钢逢低做多", "观点：黄金回调是机会", "观点：原油区间震荡"), news.shownTitles())

        // iv_vip switches to the VIP column, whose titles all start with VIP.
        news.requireView().findViewById<View>(R.id.iv_vip).performClick()
        waitUntil { news.shownTitles().firstOrNull()?.startsWith("VIP") == true }
        // no client config grants feeds-vip by default: the offer bar shows; closing it leaves the column
        val vip = childFeed(news)
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.ll_vip).visibility)
        // Closing the bar must move to a column without VIP items.
        vip.findViewById<View>(R.id.iv_close).performClick()
        waitUntil { news.shownTitles().isNotEmpty() && news.shownTitles().none { it!!.startsWith("VIP") } }
    }

    @Test
    fun vipColumnShowsItsNewsToASignedInVipUser() {
        // The account is made VIP before MainActivity starts, and the test waits for the client
        // config to grant feeds-vip before it opens the column.
        val user = signInWithWechat()
        ServerStandIn.store.accountOf(user.token!!)!!.vip = true
        val main = main()
        waitUntil { DataManager.getClientConfig()?.optBoolean("feeds-vip") == true }
        main.findViewById<RadioButton>(R.id.tab_five).performClick()
        val news = main.newsHome()
        news.requireView().findViewById<View>(R.id.iv_vip).performClick()
        waitUntil { news.shownTitles().isNotEmpty() && news.shownTitles().all { it!!.startsWith("VIP") } }
        // With the grant, the offer bar ll_vip is gone.
        assertEquals(View.GONE, childFeed(news).findViewById<View>(R.id.ll_vip).visibility)
    }

    /** The row of the item titled [title], scrolled into view. */
    private fun RecyclerView.row(title: String): View {
        val news = adapter as NewsAdapter
        // Adapter positions count the header rows, so headerLayoutCount is added to the item's
        // index in data; an unknown title makes indexOfFirst return -1.
        val position = news.headerLayoutCount + news.data.indexOfFirst { it.body?.title == title }
        // A RecyclerView has holders only for positions it has laid out, so the list scrolls there
        // first and waits for the holder.
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun recommended(): RecyclerView {
        // RECOMMAND opens the recommended column, whose feed holds the audio, video, image and PDF
        // items that the tests look up by title.
        val news = main(Intent().putExtra("action", RECOMMAND)).newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        return news.shownList()!!
    }

    @Test
    fun audioItemPlaysInTheListAndPausesOnASecondTap() {
        // Robolectric's ShadowMediaPlayer needs media info for a data source before it can prepare
        // it; here it registers an 80 000 ms duration, which the total-length label then shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://static.example/audio/noon-metals.mp3"), ShadowMediaPlayer.MediaInfo(80_000, 0))
        // The audio player is the first child of the item's fl_voice frame.
        val player = recommended().row("午间语音：贵金属走势").findViewById<FrameLayout>(R.id.fl_voice).getChildAt(0) as AudioPlayerLayout
        assertEquals("/" + FormatUtil.formatDuration(80_000), player.findViewById<TextView>(R.id.tv_total_length).text.toString())
        val progress = player.findViewById<AnimDownloadProgressButton>(R.id.anim_btn)
        player.performClick()
        // Playback has begun once the progress button is in state 1 with maxProgress equal to the
        // registered 80 000.
        waitUntil { progress.state == 1 && progress.maxProgress == 80_000 }
        val button = player.findViewById<ImageView>(R.id.iv_play_button)
        // createdFromResId tells which drawable the button shows: the pause icon while playing,
        // and the play icon after the second tap.
        assertEquals(R.drawable.ic_audio_pause, shadowOf(button.drawable).createdFromResId)
        player.performClick()
        assertEquals(R.drawable.ic_audio_play, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun videoItemPlaysAndBackLeavesItsFullScreenFirst() {
        // The video's source gets a 60 000 ms duration so the player can prepare it and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://static.example/video/oil-weekly.mp4"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val list = recommended()
        val main = list.context as MainActivity
        val video = list.row("视频：原油周报").findViewById<LiveVideoPlayer>(R.id.video)
        // Tapping the thumbnail starts playback, and the wait holds until the player reports
        // CURRENT_STATE_PLAYING.
        video.thumbImageView.performClick()
        waitUntil { video.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING }
        video.fullscreenButton.performClick()
        assertTrue(GSYVideoManager.isFullState(main))
        // The first back press only leaves full screen: the activity stays open and the video
        // keeps playing.
        main.onBackPressed()
        assertFalse(GSYVideoManager.isFullState(main))
        assertFalse(main.isFinishing)
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, video.currentState)
        GSYVideoManager.releaseAllVideos() // the manager outlives this test's activity
    }

    @Test
    fun imageItemOpensFullScreenAndALinkedImageZooms() {
        // Clicking the image must start ImagePagerActivity with that image's URL as the only
        // img_urls entry.
        recommended().row("图解：主力合约持仓排名").findViewById<View>(R.id.iv_img).performClick()
        val opened = startedActivity(ImagePagerActivity::class.java.name)
        assertEquals(listOf("https://static.example/news/ranking.png"), opened.getStringArrayListExtra("img_urls"))
        val pager = Robolectric.buildActivity(ImagePagerActivity::class.java, opened).setup().get()
        val image = pager.findViewById<ImageView>(R.id.imageView)
        // the image the server sent, not the default one of a failed load
        waitUntil { image.drawable != null }
        assertNotEquals(R.drawable.drawable_default_img, shadowOf(image.drawable).createdFromResId)
        // A tap on the shown image closes the pager.
        image.performClick()
        assertTrue(pager.isFinishing)

        // a server link opens the zoomable view
        ARouter.getInstance().build("/app/gesture").withString("url", "https://static.example/news/ranking.png").navigation()
        val gesture = Robolectric.buildActivity(GestureImageActivity::class.java,
            startedActivity(GestureImageActivity::class.java.name)).setup().get()
        val zoom = gesture.findViewById<SubsamplingScaleImageView>(R.id.gesture_view)
        // the downloaded file is decoded for zooming: its size is known
        waitUntil { zoom.hasImage() && zoom.sWidth == 160 && zoom.sHeight == 96 }
    }

    @Test
    fun pdfItemOpensInTheViewerWithItsPages() {
        // btn_pdf_white starts DragonPDFActivity; its toolbar must show the item's file name, and
        // the viewer must report 3 pages once the file is loaded.
        recommended().row("研报：豆粕季度展望").findViewById<View>(R.id.btn_pdf_white).performClick()
        val viewer = Robolectric.buildActivity(DragonPDFActivity::class.java,
            startedActivity(DragonPDFActivity::class.java.name)).setup().get()
        assertEquals("豆粕季度展望.pdf", viewer.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val pdf = viewer.findViewById<PDFView>(R.id.pdfView)
        waitUntil { pdf.pageCount == 3 }
    }

    /**
     * Returns the root view of the visible NewsFragment; single() fails unless exactly one child
     * feed is shown.
     */
    private fun childFeed(news: NewsHomeFragment): View =
        news.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single { !it.isHidden }.requireView()

    @Test
    fun tappingAnItemMarksItReadAndOpensItsArticle() {
        val main = main(Intent().putExtra("action", RECOMMAND))
        val news = main.newsHome()
        waitUntil { news.shownTitles().isNotEmpty() }
        val list = news.shownList()!!
        // This is the adapter position of data item 1, the second item, after the header rows; the
        // read check below uses the same index.
        val position = (list.adapter as NewsAdapter).headerLayoutCount + 1
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // idle runs the click's posted work, which marks the item read and starts WebActivity.
        idle()

        val item = list.news()[1].body!!
        assertTrue(item.hasRead)
        val title = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_title)
        // Once read, the item's title must be drawn in color_gray_45.
        assertEquals(ContextCompat.getColor(main, R.color.color_gray_45), title.currentTextColor)
        val opened = startedActivity(WebActivity::class.java.name)
        // The article URL passed to WebActivity must end with the item's id.
        assertTrue(opened.getStringExtra("url")!!.endsWith("article.html?id=${item.id}"))
    }
}

/**
 * Runs the tasks already posted to Robolectric's main looper that are due now.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds, so the stand-ins' answers and the app's posts arrive. */
internal fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    // The deadline is wall-clock time; each round sleeps at least 20 ms, so the default 10 000 ms
    // allows at most about 500 rounds.
    val deadline = System.currentTimeMillis() + timeoutMs
    // done is checked before any idle, so a condition that is already true returns at once; the
    // sleep gives other threads time to post their results to the looper.
    while (!done()) {
        // An AssertionError fails the test the same way a failed assert does.
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
        idle()
    }
}

/** The next activity of class [className] started by the app (ARouter starts them from the application). */
internal fun startedActivity(className: String): Intent {
    // Robolectric's shadow application keeps the Intents of started activities in a queue that
    // nextStartedActivity drains.
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var found: Intent? = null
    waitUntil {
        var next = app.nextStartedActivity
        // Intents for other classes ahead of the wanted one are taken off the queue and dropped,
        // so later calls cannot find them.
        while (next != null && next.component?.className != className) next = app.nextStartedActivity
        found = next
        // While nothing matches, waitUntil keeps idling until a matching Intent arrives or the
        // timeout fails the test.
        next != null
    }
    return found!!
}
