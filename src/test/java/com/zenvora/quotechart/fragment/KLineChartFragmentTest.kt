/*
 * Serves fixed JSON from an in-process HttpServer on a free loopback port, points each fragment at
 * it through setCategory, attaches the fragment to a FragmentActivity with commitNow, and waits
 * for the charts by idling the main looper. Every expected value follows from the two bodies. The
 * sixth bar closes at 16 with volume 600, and the fourth minute has price 102, average 101.5 and
 * volume 40. JUnit builds a new instance per test, so each test gets its own server, which
 * stopServer shuts down.
 */
package com.zenvora.quotechart.fragment

import android.app.Application
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.garviria.qxtquote.bean.Category
import com.sun.net.httpserver.HttpServer
import com.zenvora.quotechart.R
import com.zenvora.quotechart.chart.AvgChart
import com.zenvora.quotechart.chart.AvgVolumeBarChart
import com.zenvora.quotechart.chart.KlineIndexChart
import com.zenvora.quotechart.renderer.TimeXAxis
import com.zenvora.quotechart.index.MACDChart
import com.zenvora.quotechart.index.VOLChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The K-line fragment loads its bars from the quote server's queryMinKline, shows them as candles
 * with the volume sub-chart, and switches the sub-chart to MACD from its tab; the time-share
 * fragment shows the day's minutes (queryMinline) as price and average lines over the session's
 * time axis, with their volume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp")
class KLineChartFragmentTest {

    /**
     * Each bar is built from one close c: open c − 1, high c + 1, low c − 2, volume 100 × (index +
     * 1), with times 60 s apart.
     */
    private val closes = listOf(10f, 12f, 11f, 14f, 13f, 16f)
    /**
     * Port 0 lets the system choose a free port, which the tests read back from
     * server.address.port.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ctp/queryMinKline") { exchange ->
            val bars = closes.mapIndexed { i, c ->
                """{"KlTm":${1_600_000_000 + i * 60},"OpPri":${c - 1},"HiPri":${c + 1},"LoPri":${c - 2},"ClPri":$c,"curVol":${100 * (i + 1)}}"""
            }
            val body = """{"errorCode":0,"Ei":"rb2101","Period":1,"data":[${bars.joinToString(",")}]}""".toByteArray()
            // The length is sent before the body, and use closes the stream, which ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Four minutes of price to average, with previous settle 100, high and low ±0.5, and
        // volume 10, 20, 30, 40.
        createContext("/ctp/queryMinline") { exchange ->
            val minutes = listOf(100f to 100f, 101f to 100.5f, 103f to 101.3f, 102f to 101.5f).mapIndexed { i, (price, avg) ->
                """{"KlTm":${1_600_000_000 + i * 60},"PreSePri":100,"PreClPri":$price,"ClPri":$price,"AvPri":$avg,"HiPri":${price + 0.5},"LoPri":${price - 0.5},"curVol":${10 * (i + 1)}}"""
            }
            val body = """{"errorCode":0,"Ei":"rb2101","data":[${minutes.joinToString(",")}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Started in the initializer, so it is listening before any test body runs.
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Depth-first search that checks the view itself first and returns the first match of type, or
     * null.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    /**
     * Unlike a throwing wait, this returns quietly at the deadline, leaving the assertions after
     * it to report the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!condition() && System.nanoTime() < end) {
            // Each pass advances the looper's clock by 50 ms, then sleeps 20 ms of real time so
            // the HTTP response can come back on its own thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheLoadedBarsAndSwitchesToMacd() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = KLineChartFragment()
        fragment.setCategory(Category("rb2101").apply { decimalNum = 1 }, "http://127.0.0.1:${server.address.port}", null)
        // commitNow attaches the fragment at once, so fragment.view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.view!!
        val main = root.find(KlineIndexChart::class.java)!!
        // entryCount is read through ?. because the candle data may not be set before the response
        // arrives.
        idleUntil { main.candleData?.entryCount == closes.size }
        assertEquals(closes.size, main.candleData.entryCount)
        assertEquals(16f, main.candleData.getDataSetByIndex(0).getEntryForIndex(5).close)
        // MA5 of the last bar: (12+11+14+13+16)/5 = 13.2
        assertTrue(main.descriptionCustomTexts[0], main.descriptionCustomTexts[0].startsWith("MA5:13.2"))

        val vol = root.find(VOLChart::class.java)!!
        assertEquals(View.VISIBLE, vol.visibility)
        // The sixth bar's volume: 100 × 6 = 600.
        assertEquals(600f, vol.barData.getDataSetByIndex(0).getEntryForIndex(5).y)

        val tabs = root.findViewById<TabLayout>(R.id.chart_quota_tab)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "MACD" }.select()
        // Idles so the tab's selection handler runs before the sub-charts are checked.
        shadowOf(Looper.getMainLooper()).idle()

        val macd = root.find(MACDChart::class.java)!!
        assertEquals(View.VISIBLE, macd.visibility)
        // Switching to MACD hides the volume chart, so only one sub-chart shows at a time.
        assertEquals(View.GONE, vol.visibility)
        // One MACD bar for each of the six bars.
        assertEquals(closes.size, macd.barData.getDataSetByIndex(0).entryCount)
        assertTrue(macd.descriptionCustomTexts.joinToString(), macd.descriptionCustomTexts.any { it.startsWith("MACD:") })
    }

    @Test
    fun timeShareShowsPriceAverageAndVolume() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AvgChartFragment()
        // tradeTimes are minutes from midnight: 540–690 is 150 minutes and 810–900 is 90, so 240
        // in all.
        val category = Category("rb2101").apply { decimalNum = 1; tradeTimes = "540-690;810-900" }
        fragment.setCategory(category, "http://127.0.0.1:${server.address.port}", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.view!!
        val avg = root.find(AvgChart::class.java)!!
        // Eight entries are the four minutes on each of two lines, price and average.
        idleUntil { avg.lineData?.entryCount == 8 }
        // The data sets are found by label, ignoring case, not by index.
        val price = avg.lineData.getDataSetByLabel(AvgChart.DATA_SET_LABEL_CLOSE, true)!!
        val average = avg.lineData.getDataSetByLabel(AvgChart.DATA_SET_LABEL_AVG, true)!!
        assertEquals(listOf(100f, 101f, 103f, 102f), (0 until 4).map { price.getEntryForIndex(it).y })
        assertEquals(101.5f, average.getEntryForIndex(3).y)
        // 9:00-11:30 and 13:30-15:00: 240 minutes, labelled at their starts and ends
        val xAxis = avg.xAxis as TimeXAxis
        assertEquals(240f, xAxis.axisMaximum)
        // The labels are read from the xLabels sparse array in key order.
        assertEquals(listOf("09:00", "11:30", "15:00"), (0 until xAxis.xLabels.size()).map { xAxis.xLabels.valueAt(it) })
        // The description shows the last minute's price with one decimal place and its average.
        assertEquals(listOf("价格:102.0", "均价: 101.5"), avg.descriptionCustomTexts)

        val volume = root.find(AvgVolumeBarChart::class.java)!!
        // The fourth minute's volume: 10 × 4 = 40.
        assertEquals(40f, volume.barData.getDataSetByIndex(0).getEntryForIndex(3).y)
    }
}
