/*
 * Drives the quote detail screen end to end under Robolectric, signing in before each test and
 * tearing the screens down after it. Most tests reach the screen through detail(), which opens the
 * main activity, switches to the market tab, picks the exchange's page, scrolls to the contract's
 * row and taps it. Some tests change the signed-in account first, adding indicators or triple-lock
 * trials, so the server's answers reflect those changes. After that, a test polls with waitUntil
 * and idles the main looper until a view, list or chart holds what it checks. The view-tree
 * helpers find and all do the searching, and waitUntilAnswered also waits for the HTTP dispatcher
 * to drain.
 */
package com.zenvora.qzx.ui

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.components.YAxis
import com.garviria.qxtquote.bean.Category
import com.orhanobut.hawk.Hawk
import com.zenvora.quotechart.chart.AvgChart
import com.zenvora.quotechart.chart.KlineIndexChart
import com.zenvora.quotechart.fragment.AvgChartFragment
import com.zenvora.quotechart.fragment.ChartFragment
import com.zenvora.quotechart.fragment.KLineWithIndexFragment
import com.zenvora.quotechart.index.BIASChart
import com.zenvora.quotechart.index.KDJChart
import com.zenvora.quotechart.index.RSIChart
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.widget.AvgDetailLongPressView
import com.zenvora.quotechart.widget.FiveLevelDetailView
import com.zenvora.quotechart.widget.QuantifiedIndexView
import com.zenvora.quotechart.widget.TabItemGroupView
import com.zenvora.quotechart.widget.ThreeLockView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.news.ProductNewsActivity
import com.zenvora.qzx.news.SevenDayNewsFragment
import com.zenvora.qzx.quote.IndustryChainFragment
import com.zenvora.qzx.quote.QuoteDetailFragment
import com.zenvora.qzx.quote.QuoteHoldDailyReportFragment
import com.zenvora.qzx.quote.QuoteIndustryChainItemView
import com.zenvora.qzx.quote.QuoteInfoFragment
import com.zenvora.qzx.quote.QuoteNewsFragment
import com.zenvora.qzx.quote.QuoteRankDetailFragment
import com.zenvora.qzx.quote.QuoteRankFragment
import com.zenvora.qzx.quote.QuoteRelevanceFragment
import com.zenvora.qzx.quote.SimilarCategoryFragment
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.awaitContracts
import com.zenvora.qzx.ui.activity.IndicatorRecommandActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.activity.MarketOrderLandActivity
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.ui.dialog.MarketIndexDialog
import com.zenvora.qzx.ui.fragment.InstFragment
import com.zenvora.qzx.ui.fragment.InstQuoteFragment
import com.zenvora.qzx.ui.fragment.MarketFragment
import com.zenvora.qzx.ui.fragment.TradeFragment
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.standin.rest.Store
import com.zenvora.standin.rest.areas.DetailArea
import com.zenvora.standin.rest.areas.StartArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Jobs D 34-48 and A 7: from the app's start, the quote detail screen as a row of the market tab opens
 * it, its charts, quant indicators, triple lock and bottom pages, against the stand-ins; no entitlement
 * unless a test grants it on the account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuoteDetailJobsTest {
    /**
     * The account signed in for the current test. Tests add indicators or lock trials to it before
     * opening a screen, and read favourites back from it.
     */
    private lateinit var account: Store.Account

    @Before
    fun signIn() {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        // ScreenTesting.signIn both signs in and returns the account record. Its session token is
        // taken right after this so it can survive the user being replaced.
        account = ScreenTesting.signIn()
        val token = User.currentUser!!.token
        // the profile the server keeps (with the bound phone the trade tab asks for)
        User.currentUser = DataManager.gson.fromJson(account.profile().toString(), User::class.java).apply { this.token = token }
        awaitContracts()
    }

    /**
     * JUnit runs this after every test, including failing ones, so screens opened by one test are
     * torn down before the next.
     */
    @After
    fun close() = ScreenTesting.tearDown()

    /**
     * Runs every task already due on the paused main looper. Delayed tasks stay queued until the
     * clock is advanced.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every wait in this class shares the 20,000 ms limit, and what names the wait.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = ScreenTesting.waitUntil(what, 20_000, done)

    /**
     * Waits until [done] holds once each request under way is answered and its answer is delivered. An opening K-line
     * asks for its bars twice (its lazy load and its resume), and the later answer sets them again, back on VOL.
     */
    private fun waitUntilAnswered(what: String, done: () -> Boolean) {
        // The shared OkHttp client's dispatcher, whose running and queued counts show whether any
        // request is still in flight.
        val calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().okHttpClient.dispatcher()
        // The && short-circuits, so idle() and done() run only when no call is running or queued.
        // Take an opening K-line with one bars request answered and the second still running: the
        // count is 1, so 200 bars are not accepted until the later answer has reset them.
        waitUntil(what) { calls.runningCallsCount() + calls.queuedCallsCount() == 0 && run { idle(); done() } }
    }

    /** The app started, then the detail screen of [inst] (of the exchange [exch]) opened from its row in the market tab. */
    private fun detail(inst: String, exch: String = "SHFE", atTheStart: () -> Unit = {}): QuoteDetailActivity {
        // The route opens MainActivity, and every test that reaches the detail starts from this
        // screen.
        val main = ScreenTesting.open("/app/main", MainActivity::class.java)
        // Runs after the main screen exists but before the market tab is tapped. A caller can use
        // it to wait for start-up state the detail screen reads.
        atTheStart()
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil("market tab") { main.supportFragmentManager.fragments.any { it is MarketFragment && it.view != null } }
        val market = main.supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
        // The pager's page is the exchange's index plus one: SHFE gives 1 and DCE gives 2. Any
        // other exchange gives -1 + 1 = 0.
        market.requireView().findViewById<ViewPager>(R.id.vp).currentItem = listOf("SHFE", "DCE").indexOf(exch) + 1
        // Throws NoSuchElementException if no child page carries the exchange's title.
        val page = market.childFragmentManager.fragments.filterIsInstance<InstQuoteFragment>().first { it.title == exch }
        waitUntil("the $exch rows") { page.view != null && page.mAdapterExpand.data.any { it.inst == inst } }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        // Cannot be -1, because the wait above only returns once the adapter's data holds the
        // contract.
        val row = page.mAdapterExpand.data.indexOfFirst { it.inst == inst }
        list.scrollToPosition(row)
        // scrollToPosition only asks for a layout, so the holder is bound later. It is polled for
        // instead of read at once.
        waitUntil("the $inst row") { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Returns the activity that ScreenTesting.shown yields for QuoteDetailActivity after the
        // row's click.
        return ScreenTesting.shown(QuoteDetailActivity::class.java)
    }

    /** The app's start (its config, client config and triple-lock config loaded), then the detail of [inst]. */
    private fun detailAfterTheStart(inst: String) = detail(inst) {
        // All three must be present before the market tab opens, so the detail screen is built
        // with the lock config already loaded.
        waitUntil("the start's configs") {
            DataManager.lockConfig != null && DataManager.getClientConfig() != null && DataManager.getSignalCleanTime().isNotEmpty()
        }
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        // Pre-order, depth-first: the view itself wins, then the first match among the children in
        // child order.
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    private fun <T : View> View.all(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(this)) found += type.cast(this)
        // Collects every match, the root included, in the same pre-order as find.
        if (this is ViewGroup) for (i in 0 until childCount) found += getChildAt(i).all(type)
        return found
    }

    /**
     * single() throws if there is no ChartFragment or more than one.
     */
    private fun chart(detail: QuoteDetailActivity) = ScreenTesting.fragments(detail, ChartFragment::class.java).single()

    private fun kLine(detail: QuoteDetailActivity) = ScreenTesting.fragments(detail, KLineWithIndexFragment::class.java).single()

    private fun candles(detail: QuoteDetailActivity): KlineIndexChart? =
        ScreenTesting.fragments(detail, KLineWithIndexFragment::class.java).singleOrNull()?.view?.find(KlineIndexChart::class.java)

    private fun bars(detail: QuoteDetailActivity): List<KlineQuote> {
        // Returns an empty list instead of throwing when the chart or its candle data is missing,
        // so size checks inside waits simply stay false.
        val set = candles(detail)?.candleData?.getDataSetByIndex(0) ?: return emptyList()
        // Each candle entry carries its KlineQuote as data. The cast throws if an entry holds
        // anything else.
        return (0 until set.entryCount).map { set.getEntryForIndex(it).data as KlineQuote }
    }

    /** Taps the chart's period tab at [position] (分时, 1, 5, 60, 日K, 更多). */
    private fun period(detail: QuoteDetailActivity, position: Int) {
        chart(detail).requireView().findViewById<TabItemGroupView>(com.zenvora.quotechart.R.id.tab_group)
            .getTabViewByPosition(position).performClick()
        // Lets the click's posted work, such as the period's data request being issued, run before
        // the caller checks.
        idle()
    }

    /** Shows the bottom page titled [title] (资讯 榜单 仓单日报 关联 明细 资料). */
    private fun page(detail: QuoteDetailActivity, title: String) {
        // This order must match the pages of view_pager, because a title's index is used as the
        // page number.
        val titles = listOf("资讯", "榜单", "仓单日报", "关联", "明细", "资料")
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = titles.indexOf(title)
        idle()
    }

    /** Taps the view showing [text] as a finger does: the clickable view under it (itself or a parent) takes it. */
    private fun tap(root: View, text: String) {
        // Only visible TextViews whose whole text equals text are taken. The error lists every
        // text in the tree, to show what was there instead.
        var view: View? = root.all(TextView::class.java).firstOrNull { it.text.toString() == text && it.visibility == View.VISIBLE }
            ?: throw AssertionError("no \"$text\" among ${root.all(TextView::class.java).map { it.text }}")
        // Climbs parents until a view with a click listener is found. This is the TextView itself
        // when it has one.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        // If no view up to the root has a listener, view ends null and the !! throws.
        view!!.performClick()
        idle()
    }

    /**
     * The cast is unchecked, so a wrong T only fails when an element is used. An adapter that is
     * not a BaseQuickAdapter throws ClassCastException here.
     */
    private fun <T> RecyclerView.items(): List<T> = @Suppress("UNCHECKED_CAST") ((adapter as BaseQuickAdapter<T, *>).data)

    private fun livePrice(detail: QuoteDetailActivity): Boolean {
        // False until the category has received a quote.
        val quote = detail.category.quote ?: return false
        // True once tv_quote shows the quote's last price formatted with the category's decimals,
        // that is, once the live quote has reached the header.
        return detail.findViewById<TextView>(R.id.tv_quote).text.toString() == QuoteUtils.format(quote.lsPri, detail.category.decimalNum)
    }

    /** A popup's content measured and laid out at the screen's width, so its lists bind their rows. */
    private fun laidOut(content: View): View {
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2. The width is
        // exact and the height is an upper bound.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
        // Laying the content out at its measured size is what makes its RecyclerViews bind rows
        // that tap can then find.
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        return content
    }

    private fun swipe(view: View, fromX: Float, toX: Float, y: Float) {
        // Every event of the gesture shares this down time. Each event's own time is offset from
        // it.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0))
        // Five moves evenly spaced, 10 ms apart. From 100 to 400 they land at 160, 220, 280, 340
        // and 400.
        for (step in 1..5) {
            val x = fromX + (toX - fromX) * step / 5
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10L, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // The up comes 60 ms after the down, and idle() runs whatever the gesture's end posts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0))
        idle()
    }

    @Test
    fun detailFromTheMarketShowsTheLivePriceSwitchesContractKeepsAFavouriteAndOrders() {
        // The count before the screen opens, so only reports made after it are searched.
        val reported = StartArea.reports("user-activities").size
        val detail = detail("cu2501")
        // The user-activities report for viewing the detail must appear, matched by its text among
        // the new reports only.
        waitUntil("the view reported") { StartArea.reports("user-activities").drop(reported).any { "浏览了沪铜2501品种详情" in it } }
        assertEquals("沪铜2501", detail.findViewById<TextView>(R.id.tv_category_name).text.toString())
        assertEquals("cu2501", detail.findViewById<TextView>(R.id.tv_inst_code).text.toString())
        waitUntil("the live price") { livePrice(detail) }

        // the drawer: its exchanges' contracts, one tapped switches the screen to it
        detail.findViewById<View>(R.id.group_category).performClick()
        val tabs = detail.findViewById<q.rorbin.verticaltablayout.VerticalTabLayout>(R.id.vt_inst)
        // Seven tabs once the drawer's exchanges have loaded. Index 2 is the SHFE one.
        waitUntil("the drawer's tabs") { tabs.tabCount == 7 }
        tabs.getTabAt(2).performClick() // 上期所
        idle()
        val drawerShfe = ScreenTesting.fragments(detail, InstFragment::class.java).first { it.title == "SHFE" }
        // the row bound to rb2501 (the list is filled and sorted off the main thread)
        fun rbRow(): View? {
            // Null until the SHFE page's view exists.
            val rv = drawerShfe.view?.findViewById<RecyclerView>(R.id.rv) ?: return null
            // Looks only at attached children. A row matches only when both the adapter's data and
            // the bound name show rb2501, so a holder still showing old text after a re-sort is
            // not taken.
            return (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.firstOrNull { holder ->
                drawerShfe.adapter.data.getOrNull(holder.adapterPosition)?.inst == "rb2501" &&
                    holder.itemView.findViewById<TextView>(R.id.tv_inst_name).text.toString() == "螺纹钢2501"
            }?.itemView
        }
        waitUntil("the drawer's rb2501 row") { rbRow() != null }
        rbRow()!!.performClick()
        idle()
        assertEquals("螺纹钢2501", detail.findViewById<TextView>(R.id.tv_category_name).text.toString())
        // Picking a contract also closes the drawer.
        assertEquals(false, detail.findViewById<DrawerLayout>(R.id.dl_inst).isDrawerOpen(detail.findViewById<View>(R.id.ngv_inst)))
        // Checking inst as well keeps the price check from passing on the previous contract's
        // quote.
        waitUntil("rb2501's live price") { detail.category.inst == "rb2501" && livePrice(detail) }

        // favourite: kept on the server, the button turned to 已自选
        detail.findViewById<View>(R.id.tv_add_favor).performClick()
        // Read under the list's own monitor, so the check does not interleave with writers that
        // lock the same list.
        waitUntil("the favourite kept") { synchronized(account.favourites) { account.favourites.any { it.stockId == "rb2501" } } }
        assertEquals(detail.getString(R.string.had_select), detail.findViewById<TextView>(R.id.tv_add_favor).text.toString())

        // the order button: the trade tab with the contract
        detail.findViewById<View>(R.id.fl_open_order).performClick()
        // The order button brings back MainActivity rather than starting another screen type.
        val trade = ScreenTesting.shown(MainActivity::class.java)
        assertTrue(trade.findViewById<RadioButton>(R.id.tab_four).isChecked)
        val tradeFragment = trade.supportFragmentManager.fragments.filterIsInstance<TradeFragment>().single()
        // The trade tab's arguments carry the contract under "data" as a TradeIntent.
        assertEquals("rb2501", (tradeFragment.arguments!!.getSerializable("data") as TradeIntent).category?.inst)
    }

    @Test
    fun timeShareShowsPriceAverageVolumeALongPressDetailAndTheFiveLevels() {
        val detail = detail("rb2501")
        val avgFragment = ScreenTesting.fragments(detail, AvgChartFragment::class.java).single()
        // Elvis binds tighter than the comparison, so a missing chart or line data counts as 0
        // entries.
        waitUntil("the minute line") { avgFragment.view?.find(AvgChart::class.java)?.lineData?.entryCount ?: 0 > 0 }
        val avg = avgFragment.requireView().find(AvgChart::class.java)!!
        val price = avg.lineData.getDataSetByLabel(AvgChart.DATA_SET_LABEL_CLOSE, true)!!
        val average = avg.lineData.getDataSetByLabel(AvgChart.DATA_SET_LABEL_AVG, true)!!
        assertTrue(price.entryCount > 0)
        // The close and average lines have one point per minute each, and so does the volume chart
        // below.
        assertEquals(price.entryCount, average.entryCount)
        val volume = avgFragment.requireView().find(com.zenvora.quotechart.chart.AvgVolumeBarChart::class.java)!!
        assertEquals(price.entryCount, volume.barData.getDataSetByIndex(0).entryCount)

        // a long press on the line: the minute's detail over the chart
        val first = price.getEntryForIndex(0)
        // Converts the first minute's value to screen pixels through the left axis, so the press
        // lands on the line.
        val at = avg.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(first.x, first.y)
        val down = SystemClock.uptimeMillis()
        avg.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
        // Advances the clock 100 ms past the long-press timeout, so the chart's long-press
        // callback fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        val longPress = chart(detail).requireView().find(AvgDetailLongPressView::class.java)!!
        assertEquals(View.VISIBLE, longPress.visibility)
        val minute = first.data as KlineQuote
        // The minute's close, formatted with no decimals, must be among the texts of the detail
        // view.
        assertTrue(texts(longPress).contains(QuoteUtils.format(minute.clPri.toDouble(), 0)))
        // Lifting the finger ends the press, and the detail is hidden again.
        avg.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        idle()
        assertEquals(View.GONE, longPress.visibility)

        // the five levels and the day's ticks beside the line, moved by the live quotes
        val five = avgFragment.requireView().find(FiveLevelDetailView::class.java)!!
        val sell = five.findViewById<RecyclerView>(com.zenvora.quotechart.R.id.rcv_sell)
        val buy = five.findViewById<RecyclerView>(com.zenvora.quotechart.R.id.rcv_buy)
        val ticks = five.findViewById<RecyclerView>(com.zenvora.quotechart.R.id.rcv_detail)
        // Five sell and five buy levels, and more than one tick, once the live quotes have filled
        // them.
        waitUntil("five levels and ticks") { sell.adapter!!.itemCount == 5 && buy.adapter!!.itemCount == 5 && ticks.adapter!!.itemCount > 1 }
    }

    @Test
    fun kLinePeriodsLoadTheirBarsAndScrollingBackLoadsEarlierOnes() {
        val detail = detail("rb2501")
        // Position 4 is 日K.
        period(detail, 4) // 日K
        // The first load gives 200 bars. waitUntilAnswered keeps the count from being read between
        // the two opening answers.
        waitUntilAnswered("the day bars") { bars(detail).size == 200 }
        // The last day bar's time tells the hour bars apart from day bars that are still shown.
        val lastDay = bars(detail).last().klTm
        period(detail, 3) // 60 minutes
        waitUntilAnswered("the hour bars") { bars(detail).size == 200 && bars(detail).last().klTm != lastDay }
        val hours = bars(detail)
        // hours, not days: most bars follow the one before within the day
        assertTrue(hours.zipWithNext().map { (a, b) -> b.klTm - a.klTm }.sorted()[hours.size / 2] < 86_400L)
        val oldest = hours.first().klTm

        // dragged back to its first bar, a further swipe to the right asks for the 30 before it
        val chart = candles(detail)!!
        val y = chart.height / 2f
        // Up to 40 left-to-right drags move the chart back in time. The loop stops as soon as more
        // bars than the first 200 have arrived.
        for (i in 0 until 40) {
            if (bars(detail).size > 200) break
            swipe(chart, chart.width * 0.2f, chart.width * 0.8f, y)
        }
        // 230 is the first 200 plus the 30 earlier bars.
        waitUntil("the earlier bars") { bars(detail).size == 230 }
        assertTrue(bars(detail).first().klTm < oldest)

        // 周K from the "more" tab's list
        period(detail, 5)
        // Position 5 opens a popup list. Its content is laid out before the tap so the 周K row
        // exists.
        tap(laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView), "周K")
        // Each gap is at least 5 days, 432,000 seconds, which tells weekly bars from the hour
        // ones.
        waitUntil("the week bars") { bars(detail).size == 200 && bars(detail).zipWithNext().all { (a, b) -> b.klTm - a.klTm >= 5 * 86_400L } }
    }

    @Test
    fun subChartIndexesSwitchUnderTheKLine() {
        val detail = detail("cu2501")
        period(detail, 4)
        waitUntilAnswered("the day bars") { bars(detail).size == 200 }
        val root = kLine(detail).requireView()
        val tabs = root.findViewById<android.support.design.widget.TabLayout>(com.zenvora.quotechart.R.id.chart_quota_tab)
        assertEquals(listOf("VOL", "MACD", "KDJ", "RSI", "BIAS"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each index tab is selected in turn, and its chart must become visible with one value per
        // bar.
        for ((title, type) in listOf("KDJ" to KDJChart::class.java, "RSI" to RSIChart::class.java, "BIAS" to BIASChart::class.java)) {
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
            idle()
            val sub = root.find(type)!!
            assertEquals(title, View.VISIBLE, sub.visibility)
            // Entries divided by data sets is the entries per line. A chart with 3 lines over 200
            // bars gives 600 / 3 = 200.
            assertEquals(title, 200, sub.data.entryCount / sub.data.dataSetCount)
        }
        // After switching, only the last selected index chart stays visible.
        assertEquals(1, root.all(com.zenvora.quotechart.chart.AuxiliaryChart::class.java).count { it.visibility == View.VISIBLE })
    }

    /** The quant-index panel of the detail screen, once its indicators (my-indicators) are there. */
    private fun indicatorPanel(detail: QuoteDetailActivity): RecyclerView {
        detail.findViewById<View>(R.id.tv_quant_index).performClick()
        // The newest shown MarketIndexDialog is the one this tap opened.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MarketIndexDialog>().last()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_index)
        // The panel is ready once all three indicators are listed.
        waitUntil("the indicators") { list.adapter!!.itemCount == 3 }
        // Lets the list bind its holders, so callers can read rows by position.
        idle()
        return list
    }

    @Test
    fun aGrantedQuantIndicatorOverlaysTheKLineAndIsClearedAgain() {
        // Granted on the server before the screen opens, so the indicator list comes back with it
        // unlocked.
        account.indicators += "SBF"
        Hawk.put("main", "")
        Hawk.put("sub", "")
        val detail = detail("rb2501")
        waitUntil("the live price") { livePrice(detail) }
        val panel = indicatorPanel(detail)
        // 趋势通道 is granted, the others stay locked
        val rows = (0 until 3).map { panel.findViewHolderForAdapterPosition(it)!!.itemView }
        // The granted row hides its open button, while a locked row offers the 7-day trial.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.tv_open_index).visibility)
        assertEquals("免费试用7天", rows[2].findViewById<TextView>(R.id.tv_open_index).text.toString())
        click(rows[0], "全品种")
        // The confirmation dialog after 全品种 applies the indicator.
        click(ScreenTesting.dialog()!!.window!!.decorView, "确定")

        // the indicator's period (60 minutes), its band over the candles and its tag above them
        waitUntil("the indicator's lines") { bars(detail).size == 200 && bars(detail).any { it.main?.isNotEmpty() == true } }
        // Applying the indicator switched the K-line to its 60-minute period.
        assertEquals("60", com.zenvora.quotechart.dataprovide.KlineDataProvider.currentPeroid)
        val tag = kLine(detail).requireView().find(QuantifiedIndexView::class.java)!!
        assertEquals(View.VISIBLE, tag.visibility)

        // closed from its tag: the bars come again without it
        tag.findViewById<View>(com.zenvora.quotechart.R.id.iv_close).performClick()
        waitUntil("the lines gone") { bars(detail).size == 200 && bars(detail).none { it.main?.isNotEmpty() == true } }
        // The tag is gone from the K-line's view tree, not only hidden.
        assertEquals(null, kLine(detail).requireView().find(QuantifiedIndexView::class.java))
    }

    @Test
    fun aFreeIndicatorTrialIsAppliedForAndWaitsForActivation() {
        val detail = detail("rb2501")
        val panel = indicatorPanel(detail)
        // Nothing is granted in this test, so the first row offers the trial.
        val trial = panel.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_open_index)
        assertEquals("免费试用7天", trial.text.toString())
        trial.performClick()
        val recommend = ScreenTesting.shown(IndicatorRecommandActivity::class.java)
        val apply = recommend.findViewById<TextView>(R.id.btn_apply)
        assertEquals("免费试用7天", apply.text.toString())
        apply.performClick()
        waitUntil("the activation code") { recommend.findViewById<View>(R.id.ll_activity_code).isShown }
        // The activation code shown is the account's id.
        assertEquals("试用激活码：${account.id}", recommend.findViewById<TextView>(R.id.tv_code).text.toString())
        // The applied trial is kept on the server side as pending.
        assertEquals("PENDING", DetailArea.trialOf(account, "SBF")?.status)
    }

    @Test
    fun tripleLockSignalsShowOnATrialAndTheOtherProductsShowTheirTrialStates() {
        // The rb trial ends 3 × 86,400,000 ms from now, so it is still running.
        account.tripleLockTrials["rb"] = System.currentTimeMillis() + 3 * 86_400_000L
        // The au trial ended a day ago.
        account.tripleLockTrials["au"] = System.currentTimeMillis() - 86_400_000L
        // Opened after the start's configs, including the lock config, have loaded.
        val detail = detailAfterTheStart("rb2501")
        waitUntil("the lock's button") { detail.findViewById<View>(R.id.fl_sbs).isShown }
        // the lock's lines on the hour K-line with its panel and the latest signal
        waitUntil("the triple lock on the K-line") {
            // The lock's lines reach the bars as threeLock, and its panel is shown under the
            // K-line.
            bars(detail).size == 200 && bars(detail).any { it.threeLock != null } &&
                kLine(detail).view?.find(ThreeLockView::class.java)?.isShown == true
        }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_triple_bg).visibility)
        val lock = kLine(detail).requireView().find(ThreeLockView::class.java)!!

        // the other lock products: an expired trial, and one never tried
        lock.findViewById<View>(com.zenvora.quotechart.R.id.tv_select_contact).performClick()
        tap(laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView), "沪金2502")
        // The au contract's trial has expired, so its dialog shows the expired text.
        assertTrue(texts(ScreenTesting.dialog()!!.window!!.decorView).contains(detail.getString(R.string.triple_expire)))
        // Dismissed, so that ScreenTesting.dialog() next returns the new dialog.
        ScreenTesting.dialog()!!.dismiss()
        lock.findViewById<View>(com.zenvora.quotechart.R.id.tv_select_contact).performClick()
        tap(laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView), "豆粕2501")
        // rb and au have trials but m has none, so its dialog shows the not-opened text.
        assertTrue(texts(ScreenTesting.dialog()!!.window!!.decorView).contains(detail.getString(R.string.triple_not_open)))
    }

    @Test
    fun theRotateButtonOpensTheLandscapeChart() {
        val detail = detail("au2502")
        period(detail, 4)
        waitUntil("the day bars") { bars(detail).size == 200 }
        val kline = kLine(detail)
        kline.requireView().findViewById<View>(com.zenvora.quotechart.R.id.iv_switch_landscape).performClick()
        val land = ScreenTesting.shown(MarketOrderLandActivity::class.java)
        // The landscape screen is opened for the same contract.
        assertEquals("au2502", land.category.inst)
        val landChart = ScreenTesting.fragments(land, ChartFragment::class.java).single()
        waitUntil("the landscape time-share") {
            ScreenTesting.fragments(land, AvgChartFragment::class.java).single().view?.find(AvgChart::class.java)?.lineData?.entryCount ?: 0 > 0
        }
        // The landscape screen uses its own period tab group.
        assertTrue(landChart.requireView().findViewById<View>(com.zenvora.quotechart.R.id.tab_group_landscape).isShown)
        waitUntil("the landscape quote") { texts(landChart.requireView()).contains("沪金2502") }
    }

    @Test
    fun theOrderBookAndTheInstrumentFacts() {
        val detail = detail("rb2501")
        waitUntil("the live price") { livePrice(detail) }
        detail.findViewById<View>(R.id.ll_quote).performClick()
        val book = ScreenTesting.dialog()!!
        // The order book shows the limit-up and limit-down prices, 3570 and 3041, once its data
        // has arrived.
        waitUntil("the limits") { texts(book.findViewById<View>(R.id.tv_zt)).contains("3570") }
        assertTrue(texts(book.findViewById<View>(R.id.tv_dt)).contains("3041"))
        book.dismiss()

        page(detail, "资料")
        val info = ScreenTesting.fragments(detail, QuoteInfoFragment::class.java).single()
        val rows = info.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the facts") { rows.adapter!!.itemCount == 15 }
        // Maps each fact's label to its value. A repeated label would keep the last value.
        val facts = rows.items<com.zenvora.qzx.model.QuoteInfoData>().associate { it.type to it.value }
        assertEquals("rb2501", facts["交易代码"])
        assertEquals("10吨/手", facts["交易单位"])
        assertEquals("9.00%", facts["最低交易保证金"])
        // a lot's margin at the live price: price × 10 × 9%
        waitUntil("the margin") { info.requireView().findViewById<TextView>(R.id.tv_fund).text.toString() != "--" }
        val shown = info.requireView().findViewById<TextView>(R.id.tv_price).text.toString().toDouble()
        // At a shown price of 3300, one lot's margin is 3300 × 10 × 0.09 = 2970. The 0.5 allows
        // for the shown figures' rounding.
        assertEquals(shown * 10 * 0.09, info.requireView().findViewById<TextView>(R.id.tv_fund).text.toString().toDouble(), 0.5)
    }

    @Test
    fun productNewsListsTheProductsArticles() {
        // 资讯 is page 0 of the bottom pager, so no page switch is needed.
        val detail = detail("rb2505")
        val news = ScreenTesting.fragments(detail, QuoteNewsFragment::class.java).single()
        val list = news.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the articles") { list.adapter!!.itemCount == 10 }
        assertEquals("螺纹钢周度产量小幅回落", list.items<com.zenvora.qzx.model.NewsBean>().first().body?.title)
        // Every article is tagged with the product's name.
        assertTrue(list.items<com.zenvora.qzx.model.NewsBean>().all { it.tags?.contains("螺纹钢") == true })
    }

    @Test
    fun rankingsShowTheLongShortRatioAndTheMembers() {
        val detail = detail("cu2501")
        page(detail, "榜单")
        val rank = ScreenTesting.fragments(detail, QuoteRankFragment::class.java).single()
        waitUntil("the long/short ratio") { rank.requireView().findViewById<TextView>(R.id.tv_rate).text.isNotEmpty() }
        val long = rank.requireView().findViewById<TextView>(R.id.tv_long).text.toString().toDouble()
        val short = rank.requireView().findViewById<TextView>(R.id.tv_short).text.toString().toDouble()
        // The ratio is long over short. The 0.006 allows for both shown values being rounded, for
        // example 1.2345 shown as 1.23.
        assertEquals(long / short, rank.requireView().findViewById<TextView>(R.id.tv_rate).text.toString().toDouble(), 0.006)

        val members = ScreenTesting.fragments(detail, QuoteRankDetailFragment::class.java).single()
        val rows = members.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        // Twenty members plus a final row.
        waitUntil("the members by volume") { rows.adapter!!.itemCount == 21 }
        val byVolume = rows.items<com.zenvora.qzx.model.QuoteRankBean>().map { it.vol }
        // The last row's vol is the sum of the 20 members' volumes. toInt throws if a member's vol
        // is not a whole number.
        assertEquals(byVolume.dropLast(1).sumOf { it!!.toInt() }.toString(), byVolume.last())
        // 多单持仓: the long open interest's ranking
        tap(rank.requireView(), "多单持仓")
        // The list is replaced by the long-interest ranking, whose total row differs from the
        // volume total.
        waitUntil("the members by long interest") { rows.items<com.zenvora.qzx.model.QuoteRankBean>().let { it.size == 21 && it.last().vol != byVolume.last() } }

        // a pager shows its page before the page's view is made, with no category yet to pass on
        QuoteRankFragment().userVisibleHint = true
    }

    @Test
    fun theWarehouseReceiptsDailyReport() {
        val detail = detail("cu2501")
        page(detail, "仓单日报")
        val report = ScreenTesting.fragments(detail, QuoteHoldDailyReportFragment::class.java).single()
        val rows = report.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the warehouses") { rows.adapter!!.itemCount > 0 }
        val receipts = rows.items<com.zenvora.qzx.model.HoldPositionReportBean>()
        // For every warehouse, the day's receipts minus the previous day's equal the change shown.
        assertTrue(receipts.all { it.WrVol!!.toLong() - it.PreWrVol!!.toLong() == it.Chg!!.toLong() })
    }

    @Test
    fun relatedContractsOfTheProductAndATapOpensOne() {
        val detail = detail("rb2501")
        page(detail, "关联")
        val similar = ScreenTesting.fragments(detail, SimilarCategoryFragment::class.java).single()
        val rows = similar.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the rb contracts") { rows.adapter!!.itemCount == 3 }
        // The same product's contracts, in this order. Position 1, rb2505, is the one tapped
        // below.
        assertEquals(listOf("rb2501", "rb2505", "rb888"), rows.items<Category>().map { it.inst })
        // Every row has received a live quote.
        waitUntil("their live prices") { rows.items<Category>().all { it.quote != null } }
        // the industry chain rb maps to (steel): its products' main contracts, with live prices
        val relevance = ScreenTesting.fragments(detail, QuoteRelevanceFragment::class.java).single()
        // The private field is read by reflection, since the 产业链 tab has nothing to show before
        // the chain data arrives.
        waitUntil("the chain's picture") { QuoteRelevanceFragment::class.java.getDeclaredField("mIndustryChainData").apply { isAccessible = true }.get(relevance) != null }
        tap(relevance.requireView(), "产业链")
        val chain = ScreenTesting.fragments(detail, IndustryChainFragment::class.java).single()
        fun links() = chain.view?.all(QuoteIndustryChainItemView::class.java).orEmpty()
        // Two products are in the chain, and each has a price other than "--".
        waitUntil("the chain's live prices") { links().size == 2 && links().none { it.findViewById<TextView>(R.id.tv_price).text == "--" } }
        assertEquals(listOf("铁矿石", "螺纹钢"), links().map { it.findViewById<TextView>(R.id.tv_category_name).text.toString() })
        // Switches back so the contract rows are on screen again.
        tap(relevance.requireView(), "同品种合约")
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<View>(R.id.tv_category).performClick()
        val next = ScreenTesting.shown(QuoteDetailActivity::class.java)
        assertEquals("rb2505", next.category.inst)
        // Opening another contract finishes the first detail screen.
        waitUntil("the first screen closed") { detail.isFinishing }
    }

    @Test
    fun tickDetailsListTheDaysLatestTrades() {
        // The m contract is listed under DCE, so detail picks that exchange's page.
        val detail = detail("m2501", "DCE")
        page(detail, "明细")
        val ticks = ScreenTesting.fragments(detail, QuoteDetailFragment::class.java).single()
        val rows = ticks.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the ticks") { rows.items<com.zenvora.qzx.model.QuoteDetailBean>().any { it.seq > 0 } }
        // the day's latest 30 ticks (numbered from 1), beside the ones the live quotes add (no number)
        val seqs = rows.items<com.zenvora.qzx.model.QuoteDetailBean>().map { it.seq }.filter { it > 0 }.distinct().sortedDescending()
        // As many numbers as the highest sequence, capped at 30. A highest of 12 gives 12, and a
        // highest of 500 gives 30.
        assertEquals(minOf(30L, seqs.first()), seqs.size.toLong())
        // The numbers are consecutive, with no gap between the highest and the lowest.
        assertEquals((seqs.first() downTo seqs.last()).toList(), seqs)
    }

    @Test
    fun sevenDayNewsOfAProduct() {
        val main = ScreenTesting.open("/app/main", MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.tab_five).performClick()
        // The 7x24 columns load from the news tab and must be present before the product news
        // screen is opened.
        waitUntil("the 7x24 columns") { DataManager.sevenColumns.isNotEmpty() }
        // Opens the product news for the tag 螺纹钢.
        val news = ScreenTesting.open("/news/product", ProductNewsActivity::class.java) { withString("tag", "螺纹钢") }
        val page = ScreenTesting.fragments(news, SevenDayNewsFragment::class.java).first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil("the product's news") { list.adapter!!.itemCount > 0 }
        assertTrue(list.items<com.zenvora.qzx.model.NewsBean>().all { it.tags?.contains("螺纹钢") == true })
        // The screen's title text names the product's related news.
        assertTrue(texts(news).contains("螺纹钢相关"))
    }

    @Test
    fun theDetailAsksForPermissionsThenForNotifications() {
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are off before the screen opens, so the notification dialog follows the
        // permission one.
        shadowOf(notifications).setNotificationsEnabled(false)
        val detail = detail("rb2501")
        // The first dialog explains the device-information permissions before any request is made.
        val ask = ScreenTesting.dialog()!!
        assertTrue(texts(ask.window!!.decorView).any { it.contains("获取设备信息等权限") })
        click(ask.window!!.decorView, "允许")
        val requested = shadowOf(detail as Activity).lastRequestedPermission
        // The two permissions the detail asks for, in this order.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), requested.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*requested.requestedPermissions)
        // Robolectric does not deliver the result by itself, so it is passed to the activity with
        // every permission granted.
        detail.onRequestPermissionsResult(requested.requestCode, requested.requestedPermissions,
            IntArray(requested.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        // With the permissions granted and notifications still off, the second dialog asks for
        // notifications.
        val settings = ScreenTesting.dialog()!!
        assertTrue(texts(settings.window!!.decorView).contains("你没有开启通知权限，将影响某些功能的使用!"))
        click(settings.window!!.decorView, "去设置")
        // 去设置 starts the app's details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(detail as Activity).nextStartedActivity.action)
    }
}
