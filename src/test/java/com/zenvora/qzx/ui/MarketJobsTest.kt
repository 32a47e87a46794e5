package com.zenvora.qzx.ui

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.garviria.qxtquote.bean.Category
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.InstEditActivity
import com.zenvora.qzx.ui.activity.InstSearchActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.ui.adapter.HotFuturesAdapter
import com.zenvora.qzx.ui.adapter.InstEditAdapter
import com.zenvora.qzx.ui.adapter.InstSearchAdapter
import com.zenvora.qzx.ui.fragment.InstQuoteFragment
import com.zenvora.qzx.ui.fragment.InstQuoteUserFragment
import com.zenvora.qzx.ui.fragment.MarketFragment
import com.zenvora.qzx.ui.view.ExpandableLayout
import com.zenvora.qzx.ui.view.SearchBar
import com.zenvora.standin.rest.Store
import com.zenvora.standin.rest.areas.StartArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs D 28-33: the market tab's quotes by exchange, the watchlist and the instrument search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MarketJobsTest {

    /**
     * Puts the agreement flag in Hawk before each test builds any activity.
     */
    @Before
    fun agreed() {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
    }

    /**
     * True only when the row at position is bound and its price text is neither empty nor "--"; an
     * unbound row gives null and so false, which lets waitUntil keep polling until a live quote
     * has arrived.
     */
    private fun priceShown(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.tv_new_price)?.text?.toString()
            ?.let { it != "--" && it.isNotEmpty() } == true

    /** The stand-in's user signed in, with these contracts in the watchlist (the last one added last). */
    private fun signedIn(vararg watched: String): Store.Account = ScreenTesting.signIn().apply {
        // Clears the account's favourites first, so each test starts from exactly the listed
        // contracts; timestamps are taken in argument order, so the last argument is the latest
        // added.
        favourites.clear()
        watched.forEach { favourites += Store.Favourite(it, "FUTURE", System.currentTimeMillis()) }
    }

    private fun watchedOnServer(account: Store.Account) = account.favourites.map { it.stockId }

    /**
     * Builds and resumes MainActivity directly, without ARouter; its controller is dropped, so
     * only the test that keeps one can destroy it.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Clicking tab_two adds the MarketFragment; the wait ends once its view exists, and single()
     * fails if more than one MarketFragment was added.
     */
    private fun marketTab(main: MainActivity): MarketFragment {
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is MarketFragment && it.view != null } }
        return main.supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
    }

    /** The market tab's SHFE page, once it lists the contracts table's SHFE contracts. */
    private fun shfe(main: MainActivity): InstQuoteFragment {
        val market = marketTab(main)
        market.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1 // 上期所
        // The fragment is picked by its title, and the wait below ends only when its view exists
        // and its adapter holds the table's contracts.
        val shfe = market.childFragmentManager.fragments.filterIsInstance<InstQuoteFragment>().first { it.title == "SHFE" }
        waitUntil { shfe.view != null && shfe.mAdapterExpand.data.isNotEmpty() }
        return shfe
    }

    private fun watchlistTab(main: MainActivity): InstQuoteUserFragment {
        main.findViewById<RadioButton>(R.id.tab_there).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is InstQuoteUserFragment && it.view != null } }
        return main.supportFragmentManager.fragments.filterIsInstance<InstQuoteUserFragment>().single()
    }

    /**
     * Clicks the search icon, then builds InstSearchActivity from the intent the app started,
     * since Robolectric only records the start.
     */
    private fun search(main: MainActivity): InstSearchActivity {
        marketTab(main).requireView().findViewById<View>(R.id.iv_search).performClick()
        return Robolectric.buildActivity(InstSearchActivity::class.java, awaitStarted(InstSearchActivity::class.java)).setup().get()
    }

    /**
     * measure and layout to 720x1280 (360dp by 640dp at xhdpi's factor of 2) make the RecyclerView
     * bind rows, so a holder for position can appear; waitUntil polls until it does.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The contracts of the app's own table (filled at its start) with the quote connection's live prices. */
    @Test
    fun marketTabShowsAnExchangesContractsWithLivePricesAndOpensOne() {
        // Counts the reports already sent, so the wait below looks only at reports sent after the
        // page opened, through drop(reported).
        val reported = StartArea.reports("user-activities").size
        val shfe = shfe(main())
        // the page reported by its own name
        waitUntil { StartArea.reports("user-activities").drop(reported).any { "浏览了上期所列表" in it } }
        // The nine SHFE contracts, in ascending string order of their ids; position 4 is cu2501.
        assertEquals(listOf("ag2502", "ag888", "au2502", "au888", "cu2501", "cu888", "rb2501", "rb2505", "rb888"),
            shfe.mAdapterExpand.data.map { it.inst })
        val list = shfe.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        val row = row(list, 4)
        waitUntil { priceShown(list, 4) }
        assertEquals("沪铜2501", row.findViewById<TextView>(R.id.tv_category).text.toString())

        // The row click starts QuoteDetailActivity with the contract as the serializable
        // "category" extra.
        row.performClick()
        val detail = awaitStarted(QuoteDetailActivity::class.java)
        assertEquals("cu2501", (detail.getSerializableExtra("category") as Category).inst)
    }

    @Test
    fun aLongPressedRowsButtonsAddOrRemoveItFromTheWatchlistAndTradeIt() {
        val account = signedIn()
        val list = shfe(main()).requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        // Each step fetches the row at position 4 again, so it acts on the view bound there at
        // that moment rather than on one kept from before.
        row(list, 4).performLongClick()
        waitUntil { (row(list, 4) as ExpandableLayout).isOpened }

        row(list, 4).findViewById<View>(R.id.tv_select_inst).performClick()
        // The select button toggles: the first click adds cu2501 and the button reads 已自选, the
        // second removes it and the button reads 加入自选; each wait needs both the server list and
        // the text.
        waitUntil { watchedOnServer(account) == listOf("cu2501") && text(row(list, 4), R.id.tv_select_inst) == "已自选" }
        row(list, 4).findViewById<View>(R.id.tv_select_inst).performClick()
        waitUntil { watchedOnServer(account).isEmpty() && text(row(list, 4), R.id.tv_select_inst) == "加入自选" }

        // The trade button starts MainActivity with action "/trade/home" and a TradeIntent as
        // "data"; the matcher passes over other MainActivity starts.
        row(list, 4).findViewById<View>(R.id.tv_transaction).performClick()
        val trade = awaitStarted(MainActivity::class.java) { it.getStringExtra("action") == "/trade/home" }
        assertEquals("cu2501", (trade.getSerializableExtra("data") as TradeIntent).category?.inst)
    }

    @Test
    fun watchlistTabShowsMyFavouritesWithLivePricesAndItsRowsButtonsWork() {
        // rb2409 is no longer among the contracts: its row offers only to delete it
        val account = signedIn("rb2409", "au2502", "i2501")
        val mine = watchlistTab(main())
        waitUntil { mine.categories.map { it.inst } == listOf("i2501", "au2502", "rb2409") } // the latest added first
        val list = mine.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        // Only rows 0 and 1 wait for prices, since row 2 is rb2409.
        waitUntil { priceShown(list, 0) && priceShown(list, 1) }
        assertEquals("沪金2502", text(row(list, 1), R.id.tv_category))

        // Deleting row 2 leaves au2502 and i2501 on the server, in stored order, and two rows on
        // screen.
        row(list, 2).findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { watchedOnServer(account) == listOf("au2502", "i2501") && mine.categories.size == 2 }
        // After that deletion au2502 is row 1; its select button removes it, leaving only i2501 on
        // both sides.
        row(list, 1).performLongClick()
        waitUntil { (row(list, 1) as ExpandableLayout).isOpened }
        row(list, 1).findViewById<View>(R.id.tv_select_inst).performClick()
        waitUntil { watchedOnServer(account) == listOf("i2501") && mine.categories.map { it.inst } == listOf("i2501") }
        row(list, 0).performLongClick()
        waitUntil { (row(list, 0) as ExpandableLayout).isOpened }
        row(list, 0).findViewById<View>(R.id.tv_transaction).performClick()
        val trade = awaitStarted(MainActivity::class.java) { it.getStringExtra("action") == "/trade/home" }
        assertEquals("i2501", (trade.getSerializableExtra("data") as TradeIntent).category?.inst)
    }

    /** From the search (add only) and from the detail page (remove after a confirmation, add). */
    @Test
    fun aContractIsAddedFromTheSearchAndRemovedAndAddedAgainOnItsDetailPage() {
        val account = signedIn()
        val search = search(main())
        // Typing "cu" filters the search list; its first row is cu2501, and checking its box adds
        // it to the watchlist.
        search.findViewById<SearchBar>(R.id.search_bar).setText("cu")
        val result = row(search.findViewById(R.id.rv_search), 0)
        assertEquals("cu2501", text(result, R.id.tv_stock_id))
        result.findViewById<CheckBox>(R.id.cb_select).performClick()
        waitUntil { watchedOnServer(account) == listOf("cu2501") }

        result.performClick()
        val detail = Robolectric.buildActivity(QuoteDetailActivity::class.java, awaitStarted(QuoteDetailActivity::class.java)).setup().get()
        // (the bottom bar's button; the chart's own favourite button is the landscape one)
        val screen = detail.window.decorView
        // Tapping 已自选 opens a confirmation dialog whose btn_confirm removes cu2501; the "+ 自选" tap
        // then adds it again with no dialog step.
        ScreenTesting.click(screen, "已自选")
        ScreenTesting.dialog()!!.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { watchedOnServer(account).isEmpty() }
        ScreenTesting.click(screen, "+ 自选")
        waitUntil { watchedOnServer(account) == listOf("cu2501") }
        assertTrue(ScreenTesting.viewWithText(screen, "已自选") != null)
    }

    @Test
    fun aContractPinnedOnTheEditScreenComesFirstWhenTheWatchlistLoadsNext() {
        val account = signedIn("au2502", "i2501")
        // The controller is kept so this first MainActivity can be destroyed before a second one
        // loads the watchlist anew.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val mine = watchlistTab(controller.get())
        waitUntil { mine.categories.map { it.inst } == listOf("i2501", "au2502") }
        mine.requireView().findViewById<View>(R.id.tv_edit).performClick()
        val edit = Robolectric.buildActivity(InstEditActivity::class.java, awaitStarted(InstEditActivity::class.java)).setup().get()
        val au = row(edit.findViewById(R.id.recyclerView), 1)
        assertEquals("au2502", text(au, R.id.tv_stock_code))
        // Checking cb_go_top on au2502 (row 1) pins it on the server; the wait polls the account's
        // pinOrder rather than the screen.
        au.findViewById<CheckBox>(R.id.cb_go_top).performClick()
        waitUntil { account.favourites.single { it.stockId == "au2502" }.pinOrder != null }

        // With the first activity destroyed, the new watchlist must list pinned au2502 before
        // i2501, the reverse of their order by time added.
        controller.pause().stop().destroy()
        val again = watchlistTab(main())
        waitUntil { again.categories.map { it.inst } == listOf("au2502", "i2501") }
    }

    @Test
    fun theEditScreenDeletesTheSelectedContractsAfterAConfirmation() {
        val account = signedIn("au2502", "i2501", "cu2501")
        val mine = watchlistTab(main())
        waitUntil { mine.categories.map { it.inst } == listOf("cu2501", "i2501", "au2502") }
        mine.requireView().findViewById<View>(R.id.tv_edit).performClick()
        val edit = Robolectric.buildActivity(InstEditActivity::class.java, awaitStarted(InstEditActivity::class.java)).setup().get()
        val rows = edit.findViewById<RecyclerView>(R.id.recyclerView)
        // Selecting rows 0 and 2 (cu2501 and au2502) enables delete while select-all stays
        // unchecked, since i2501 is not selected.
        row(rows, 0).findViewById<View>(R.id.rl_stock_list_edit).performClick()
        row(rows, 2).findViewById<View>(R.id.rl_stock_list_edit).performClick()
        assertTrue(edit.findViewById<View>(R.id.tv_delete).isEnabled)
        assertTrue(!edit.findViewById<CheckBox>(R.id.cb_select_all).isChecked)

        edit.findViewById<View>(R.id.tv_delete).performClick()
        // Confirming removes both from the edit list at once, asserted before any wait; the server
        // and the watchlist tab follow later.
        ScreenTesting.dialog()!!.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(listOf("i2501"), (rows.adapter as InstEditAdapter).data.map { it.inst })
        waitUntil { watchedOnServer(account) == listOf("i2501") }
        waitUntil { mine.categories.map { it.inst } == listOf("i2501") } // the watchlist loads again on the change
    }

    @Test
    fun searchShowsHotContractsFindsInTheTableKeepsTheHistoryAndReportsTheOneOpened() {
        val account = signedIn()
        val search = search(main())
        val hot = search.findViewById<RecyclerView>(R.id.rv_hot_futures)
        waitUntil { (hot.adapter as HotFuturesAdapter).data.isNotEmpty() }
        assertEquals("rb2501", (hot.adapter as HotFuturesAdapter).data.first().inst)

        val bar = search.findViewById<SearchBar>(R.id.search_bar)
        // Text matching no contract shows the empty-result view; "沪" then matches eight contracts
        // across exchanges, compared as a set because their order is not asserted.
        bar.setText("nothing-like-it")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tv_no_search_result).visibility)
        bar.setText("沪")
        val results = search.findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(setOf("cu2501", "au2502", "ag2502", "IF2412", "cu888", "au888", "ag888", "IF888"), (results.adapter as InstSearchAdapter).data.map { it.inst }.toSet())
        val first = (results.adapter as InstSearchAdapter).data.first()
        // Opening the first result starts its detail page and sends a search report, found by
        // product id in the account's searchReports.
        row(results, 0).performClick()
        assertEquals(first.inst, (awaitStarted(QuoteDetailActivity::class.java).getSerializableExtra("category") as Category).inst)
        waitUntil { account.searchReports.any { it.optString("product") == first.productID } }
        // the bar cleared, the history shows the one opened
        assertEquals("", bar.getText().toString())
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.rv_search_history).visibility)
        assertEquals(listOf(first.inst), (search.findViewById<RecyclerView>(R.id.rv_search_history).adapter as HotFuturesAdapter).data.map { it.inst })
    }
}
