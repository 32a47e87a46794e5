package com.zenvora.qzx.ui

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.TextView
import com.garviria.qxtquote.bean.Category
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.ui.fragment.InstQuoteFragment
import com.zenvora.qzx.ui.fragment.MarketFragment
import com.zenvora.qzx.ui.adapter.HotFuturesAdapter
import com.zenvora.qzx.ui.adapter.InstSearchAdapter
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.Data
import android.view.View
import com.zenvora.qzx.ui.view.SearchBar
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.ui.activity.InstSearchActivity
import com.zenvora.qzx.ui.fragment.InstQuoteUserFragment
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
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

    @Before
    fun contracts() {
        StandIns.startAll()
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        // the contracts table as the app keeps it: the quote HTTP server's instruments (queryInstCode)
        CategorySQLiteHelper.clearTables()
        CategorySQLiteHelper.init(org.robolectric.RuntimeEnvironment.getApplication())
        CategorySQLiteHelper.insertCategories(ArrayList(Data.list("instruments").map {
            DataManager.gson.fromJson(it.toString(), Category::class.java)
        }))
    }

    @Test
    fun marketTabShowsAnExchangesContractsWithLivePricesAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is MarketFragment && it.view != null } }
        val market = main.supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
        market.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1 // 上期所
        val shfe = market.childFragmentManager.fragments.filterIsInstance<InstQuoteFragment>().first { it.title == "SHFE" }
        waitUntil { shfe.view != null }
        val list = shfe.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        assertEquals(listOf("ag2502", "au2502", "cu2501", "rb2501", "rb2505"), shfe.mAdapterExpand.data.map { it.inst })
        waitUntil { list.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<TextView>(R.id.tv_new_price)?.text?.toString()?.let { it != "--" && it.isNotEmpty() } == true }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("沪铜2501", row.findViewById<TextView>(R.id.tv_category).text.toString())

        row.performClick()
        val detail = awaitStarted(QuoteDetailActivity::class.java)
        assertEquals("cu2501", (detail.getSerializableExtra("category") as Category).inst)
    }

    private fun priceShown(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.tv_new_price)?.text?.toString()
            ?.let { it != "--" && it.isNotEmpty() } == true

    @Test
    fun watchlistTabShowsMyFavouritesWithLivePrices() {
        val account = ScreenTesting.signIn()
        account.favourites.clear()
        account.favourites += Store.Favourite("au2502", "FUTURE", System.currentTimeMillis())
        account.favourites += Store.Favourite("i2501", "FUTURE", System.currentTimeMillis())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.tab_there).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is InstQuoteUserFragment && it.view != null } }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<InstQuoteUserFragment>().single()
        waitUntil { mine.categories.map { it.inst } == listOf("i2501", "au2502") } // the latest added first
        val list = mine.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        waitUntil { priceShown(list, 0) && priceShown(list, 1) }
        assertEquals("沪金2502", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_category).text.toString())
    }

    @Test
    fun searchShowsHotContractsFindsInTheTableAndReportsTheOneOpened() {
        val account = ScreenTesting.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is MarketFragment && it.view != null } }
        main.findViewById<View>(R.id.iv_search).performClick()
        val search = Robolectric.buildActivity(InstSearchActivity::class.java, awaitStarted(InstSearchActivity::class.java)).setup().get()
        val hot = search.findViewById<RecyclerView>(R.id.rv_hot_futures)
        waitUntil { (hot.adapter as HotFuturesAdapter).data.isNotEmpty() }
        assertEquals("rb2501", (hot.adapter as HotFuturesAdapter).data.first().inst)

        val bar = search.findViewById<SearchBar>(R.id.search_bar)
        bar.setText("nothing-like-it")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tv_no_search_result).visibility)
        bar.setText("沪")
        val results = search.findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(setOf("cu2501", "au2502", "ag2502", "IF2412"), (results.adapter as InstSearchAdapter).data.map { it.inst }.toSet())
        results.measure(0, 0); results.layout(0, 0, 720, 1280)
        waitUntil { results.findViewHolderForAdapterPosition(0) != null }
        val first = (results.adapter as InstSearchAdapter).data.first()
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(first.inst, (awaitStarted(QuoteDetailActivity::class.java).getSerializableExtra("category") as Category).inst)
        waitUntil { account.searchReports.any { it.optString("product") == first.productID } }
        assertEquals("", bar.getText().toString())
    }
}
