package com.zenvora.qzx.ui

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.TextView
import com.garviria.qxtquote.bean.Category
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.ui.fragment.InstQuoteFragment
import com.zenvora.qzx.ui.fragment.MarketFragment
import org.junit.Assert.assertEquals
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
    fun agreed() {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
    }

    private fun priceShown(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.tv_new_price)?.text?.toString()
            ?.let { it != "--" && it.isNotEmpty() } == true

    /** The contracts of the app's own table (filled at its start) with the quote connection's live prices. */
    @Test
    fun marketTabShowsAnExchangesContractsWithLivePricesAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.tab_two).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is MarketFragment && it.view != null } }
        val market = main.supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
        market.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1 // 上期所
        val shfe = market.childFragmentManager.fragments.filterIsInstance<InstQuoteFragment>().first { it.title == "SHFE" }
        waitUntil { shfe.view != null && shfe.mAdapterExpand.data.isNotEmpty() }
        assertEquals(listOf("ag2502", "ag888", "au2502", "au888", "cu2501", "cu888", "rb2501", "rb2505", "rb888"), shfe.mAdapterExpand.data.map { it.inst })
        val list = shfe.requireView().findViewById<RecyclerView>(R.id.rv_inst_quote)
        waitUntil { priceShown(list, 2) }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("沪金2502", row.findViewById<TextView>(R.id.tv_category).text.toString())

        row.performClick()
        val detail = awaitStarted(QuoteDetailActivity::class.java)
        assertEquals("au2502", (detail.getSerializableExtra("category") as Category).inst)
    }
}
