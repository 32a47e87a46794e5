/*
 * Robolectric tests open the quant strategy screens through ScreenTesting's helpers: the strategy
 * list and its tag filter, a strategy's detail and the application for it, the landscape profit
 * chart, the description page and the list of applications. signIn gives a signed-in account, and
 * open starts a route, with optional extras, and returns the built activity. texts, click and
 * dialog then read the shown views and act on them. The server's applications live in IndexArea,
 * so tests both seed it with applied and check it after the UI acts. ScreenTesting.tearDown runs
 * after every test.
 */
package com.zenvora.qzx.index

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import cn.galtaria.jsbridge.x5.lib.X5WebView
import com.allen.library.SuperButton
import com.orhanobut.hawk.Hawk
import com.zenvora.quotechart.chart.ProfitChart
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.dialog
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.standin.rest.areas.IndexArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 74-78, quant strategies: the strategy shop (/quant/home), a strategy and applying for it
 * (/quant/detail), its profit chart in landscape (/index/profit), its description page (/index/web)
 * and my applications (/trade/strategy-list).
 */
@RunWith(RobolectricTestRunner::class)
class QuantStrategyTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    @Test
    fun browsesTheStrategiesAndFiltersThemByATag() {
        signIn()
        val activity = open("/quant/home", QuantifyIndexListActivity::class.java)
        waitUntil("the strategies") { texts(activity).containsAll(listOf("趋势跟踪一号", "螺纹量化二号")) }
        // the recommendations and the tip of the configs
        assertTrue(texts(activity).contains("黄金波段"))
        waitUntil("the tip") { activity.findViewById<TextView>(R.id.tv_index_des).text.contains("买卖信号") }

        // The 白银 tag inside filter_view is clicked; the wait is for 趋势跟踪一号 to leave the list,
        // because the old list stays shown until the filtered answer arrives.
        click(activity.findViewById<View>(R.id.filter_view), "白银")
        waitUntil("the silver strategies") { !texts(activity.findViewById<View>(R.id.rcv_view)).contains("趋势跟踪一号") }
        val shown = texts(activity.findViewById<View>(R.id.rcv_view))
        assertTrue(shown.containsAll(listOf("白银日内", "白银趋势", "贵金属套利", "白银量化三号")))
        assertFalse(shown.contains("黄金量化"))
    }

    @Test
    fun appliesForAStrategyWithTheTradingAccount() {
        val account = signIn()
        // The trading account is put in Hawk before the detail page opens; the stored application
        // must later carry this same 8800001.
        Hawk.put("TradeAccount", "8800001")
        val activity = open("/quant/detail", QuantifyIndexDetailActivity::class.java) { withString("id", "5001") }
        val submit = activity.findViewById<SuperButton>(R.id.tv_submit)
        waitUntil("the strategy") { texts(activity).contains("趋势跟踪一号") && submit.text.toString() == "预约策略" }

        // The first click opens BindTradeAccountDialog; its agreement box is checked before
        // confirm is clicked.
        submit.performClick()
        waitUntil("the account dialog") { dialog() is BindTradeAccountDialog }
        val bind = dialog()!!
        bind.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        bind.findViewById<TextView>(R.id.btn_confirm).performClick()
        // Once applied, the button's text must start with 预约中 and the button must be disabled.
        waitUntil("the application") { submit.text.startsWith("预约中") && !submit.isEnabled }
        // single() also asserts that exactly one application was stored on the server.
        val application = IndexArea.state().applications.single()
        assertEquals(listOf(account.id, "8800001", "5001", "PENDING"),
            listOf(application.userId, application.account, application.strategyId, application.reviewStatus))
    }

    @Test
    fun showsTheProfitChartInLandscapeOverTheChosenPeriod() {
        signIn()
        val activity = open("/index/profit", LandProfitActivity::class.java) { withString("id", "5002") }
        // chart is a lambda, so each poll finds the view again, and the safe calls below cope with
        // a chart or data set that is not there yet.
        val chart = { activity.findViewById<ProfitChart>(R.id.profit_chart) }
        // The chart opens with 365 entries; after 近1月 is tapped, it must show 30.
        waitUntil("a year of profits") { chart()?.lineData?.getDataSetByIndex(0)?.entryCount == 365 }
        click(activity.window.decorView, "近1月")
        waitUntil("a month of profits") { chart().lineData.getDataSetByIndex(0).entryCount == 30 }
    }

    @Test
    fun showsTheStrategyDescription() {
        signIn()
        val activity = open("/index/web", IndexWebActivity::class.java) { withString("des", "<p>中长线跟随趋势</p>") }
        // The X5WebView's view is cast to the platform WebView, whose shadow records what
        // loadDataWithBaseURL was given; setup has already loaded it, so no wait is needed.
        val loaded = shadowOf(activity.findViewById<X5WebView>(R.id.x5_web).view as WebView).lastLoadDataWithBaseURL
        assertTrue(loaded.data.contains("<p>中长线跟随趋势</p>"))
    }

    @Test
    fun cancelsAnApplicationAndClosesAnApprovedStrategy() {
        val account = signIn()
        // Applications are seeded straight into IndexArea: 5003 without a status, 5004 as
        // APPROVED. The returned records are read again after the clicks to see their new
        // statuses.
        val pending = IndexArea.applied(account.id, "8800001", "5003")
        val approved = IndexArea.applied(account.id, "8800001", "5004", "APPROVED")
        val activity = open("/trade/strategy-list", StrategyBookListActivity::class.java)
        waitUntil("my applications") { texts(activity).containsAll(listOf("白银日内", "预约中", "螺纹量化二号", "预约成功")) }

        // Cancelling the pending application must set its reviewStatus to CANCEL and show 已取消 in
        // the list.
        click(activity.findViewById<View>(R.id.rcv_view), "取消预约")
        waitUntil("the cancelled one") { texts(activity).contains("已取消") }
        assertEquals("CANCEL", pending.reviewStatus)

        // Closing the approved strategy must set its runningStatus to STOPPED and remove its row.
        click(activity.findViewById<View>(R.id.rcv_view), "关闭策略")
        waitUntil("the closed one gone") { !texts(activity).contains("螺纹量化二号") }
        assertEquals("STOPPED", approved.runningStatus)
    }
}
