package com.zenvora.quotechart.index

import android.app.Application
import android.view.ContextThemeWrapper
import com.zenvora.quotechart.R
import com.zenvora.quotechart.chart.KLineChart
import com.zenvora.quotechart.entity.BOLLEntity
import com.zenvora.quotechart.entity.CCIEntity
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RoboConfig

/**
 * Each sub-chart index computed from six bars (closes 10 12 11 14 13 16), against values worked
 * out by hand; the charts keep them on the bars and show them in their description.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class IndexValuesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** open, high, low, close, previous close, volume */
    private fun bars(): ArrayList<KlineQuote> = arrayListOf(
        bar(0, 10f, 11f, 9f, 10f, 10f, 100f),
        bar(1, 10f, 12f, 10f, 12f, 10f, 200f),
        bar(2, 12f, 13f, 11f, 11f, 12f, 150f),
        bar(3, 11f, 14f, 11f, 14f, 11f, 300f),
        bar(4, 14f, 15f, 12f, 13f, 14f, 250f),
        bar(5, 13f, 16f, 13f, 16f, 13f, 400f)
    )

    private fun bar(i: Int, o: Float, h: Float, l: Float, c: Float, pre: Float, vol: Float) = KlineQuote().apply {
        klTm = 1_600_000_000L + i * 60L
        opPri = o; hiPri = h; loPri = l; clPri = c; preClPri = pre; curVol = vol
    }

    @Test
    fun maOnTheKLineChart() {
        val chart = KLineChart(context)
        chart.config = Config(Type.MIN_KLINE, "1")
        chart.initChart()
        val quotes = bars()
        chart.setNewData(quotes)
        // MA5 = (10+12+11+14+13)/5 = 12 and (12+11+14+13+16)/5 = 13.2; MA10 and MA20 need more bars
        assertEquals(12f, quotes[4].maData!!.ma5, 1e-4f)
        assertEquals(13.2f, quotes[5].maData!!.ma5, 1e-4f)
        assertTrue(quotes[5].maData!!.ma10.isNaN())
        assertEquals("MA5:14", chart.descriptionCustomTexts[0])
    }

    @Test
    fun macdKdjRsiBiasAndVolOnTheirSubCharts() {
        val quotes = bars()
        MACDChart(context).apply { initChart(); setNewData(quotes) }
        // EMA12 = 10*11/13 + 2*12/13 = 10.30769, EMA26 = 10*25/27 + 2*12/27 = 10.14815,
        // DIF = 0.15954, DEA = 2*DIF/10 = 0.03191, MACD = DIF - DEA = 0.12763
        assertEquals(0.15954f, quotes[1].macdData!!.dif, 1e-4f)
        assertEquals(0.03191f, quotes[1].macdData!!.dea, 1e-4f)
        assertEquals(0.12763f, quotes[1].macdData!!.macd, 1e-4f)

        val kdj = KDJChart(context).apply { initChart(); setNewData(quotes) }
        // RSV 50, 100, 50 over the highs/lows so far; K = K*2/3 + RSV/3, D = D*2/3 + K/3, J = 3K - 2D
        assertEquals(61.1111f, quotes[2].kdjData!!.k, 1e-3f)
        assertEquals(57.4074f, quotes[2].kdjData!!.d, 1e-3f)
        assertEquals(68.5185f, quotes[2].kdjData!!.j, 1e-3f)
        assertTrue(kdj.descriptionCustomTexts[0].startsWith("K:"))

        RSIChart(context).apply { initChart(); setNewData(quotes) }
        // six changes 0 +2 -1 +3 -1 +3: gains 8, losses 2, RS 4, RSI6 = 100*4/5 = 80; RSI12 needs 12 bars
        assertEquals(80f, quotes[5].rsiData!!.rsi6, 1e-3f)
        assertEquals(0f, quotes[5].rsiData!!.rsi12, 0f)

        BIASChart(context).apply { initChart(); setNewData(quotes) }
        // MA6 = 76/6 = 12.6667; BIAS6 = (16 - 12.6667) / 12.6667 * 100 = 26.3158
        assertEquals(26.3158f, quotes[5].biasData!!.bias6, 1e-3f)

        val vol = VOLChart(context).apply { initChart(); setNewData(quotes) }
        assertEquals(400f, vol.barData.getDataSetByIndex(0).getEntryForIndex(5).y, 0f)
        assertTrue(vol.descriptionCustomTexts.any { it.contains("400") })
    }

    @Test
    fun bollAndCciOverThreeBars() {
        val quotes = bars()
        val boll = BOLLEntity(quotes, 3)
        // closes 14 13 16: middle 14.3333, deviations -0.3333 -1.3333 1.6667, sd = sqrt(4.6667/3) = 1.2472
        assertEquals(14.3333f, boll.mBs[5], 1e-3f)
        assertEquals(16.8277f, boll.uPs[5], 1e-3f)
        assertEquals(11.8389f, boll.dNs[5], 1e-3f)
        assertTrue(boll.mBs[1].isNaN())

        val cci = CCIEntity(quotes, 3).ccIs
        // typical prices 10, 11.3333, 11.6667, 13: at bar 2 MA 11, deviation 0.6667, mean deviation
        // 11.3333*2/3 + 0.6667/3 = 7.7778, CCI = 0.6667 / (0.015 * 7.7778) = 5.7143; at bar 3 MA 12,
        // deviation 1, mean deviation 5.5185, CCI = 12.0805
        assertEquals(5.7143f, cci[2], 1e-3f)
        assertEquals(12.0805f, cci[3], 1e-3f)
    }
}
