/*
 * Checks three custom renderers by calling drawData on a 400x300 CombinedChart and recording what
 * each one draws on a Canvas subclass. Expected positions are not fixed numbers; they are the
 * left-axis transformer's pixels for each entry value, read from the same laid-out chart, so the
 * checks hold whatever scale the chart computes. Every data set returns the same 20x10 icon, and
 * that size is where the 10 and 5 offsets in the assertions come from.
 */
package com.github.mikephil.charting.customdata

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.customdata.datasets.GoldNineTurnDataSet
import com.github.mikephil.charting.customdata.datasets.IDiscussGridDataSet
import com.github.mikephil.charting.customdata.datasets.ISwashTurtleSet
import com.github.mikephil.charting.customdata.renderer.DiscussGridRenderer
import com.github.mikephil.charting.customdata.renderer.GoldNineTurnRenderer
import com.github.mikephil.charting.customdata.renderer.SwashTurtleRenderer
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The fork's custom renderers draw each entry where the chart's transformer puts its values. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomDataRenderersTest {

    /**
     * Only the calls overridden here are recorded; drawPath is swallowed, and any other drawing
     * call goes to the plain Canvas unrecorded.
     */
    private class RecordingCanvas : Canvas() {
        val lines = mutableListOf<List<Float>>()
        val texts = mutableListOf<Triple<String, Float, Float>>()
        val bitmaps = mutableListOf<Pair<Float, Float>>()

        override fun drawLines(pts: FloatArray, offset: Int, count: Int, paint: Paint) {
            // Keeps the count floats starting at offset, so each element is one call's segment
            // coordinates in x0, y0, x1, y1 order.
            lines += pts.copyOfRange(offset, offset + count).toList()
        }

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += Triple(text, x, y)
        }

        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
            // Only each bitmap's top-left corner is kept, which is all the icon assertions
            // compare.
            bitmaps += left to top
        }

        override fun drawPath(path: Path, paint: Paint) {}
    }

    /**
     * Half the width is 10 and half the height is 5, the offsets used in the bitmap assertions.
     */
    private val icon: Bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)

    /**
     * Measures and lays out at an exact 400x300, so the viewport and transformer matrices exist
     * before any pixel is asked for.
     */
    private fun chartWith(data: CombinedData): CombinedChart {
        val chart = CombinedChart(RuntimeEnvironment.getApplication())
        chart.data = data
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 400, 300)
        return chart
    }

    /**
     * Maps one value pair through the LEFT transformer and returns [x, y] in pixels, matching the
     * shape RecordingCanvas stores.
     */
    private fun CombinedChart.px(x: Float, y: Double): List<Float> {
        val p = getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, y.toFloat())
        return listOf(p.x.toFloat(), p.y.toFloat())
    }

    @Test
    fun discussGridDrawsItsLevelsAndPointAtTheirPixels() {
        val first = DiscussGridEntry(0f, 100f, 110.0, 108.0, 92.0, 90.0, 100.0, "#FF0000", null, "#00FF00", null, "#0000FF",
            "OPEN", "BUY", 112f, 88f)
        // The second entry has 0 for three levels and no signal strings, so only two lines and a
        // single icon are expected.
        val second = DiscussGridEntry(1f, 102f, 114.0, 0.0, 94.0, 0.0, 0.0, "#FF0000", null, "#00FF00", null, "#0000FF",
            null, null, 0f, 0f)
        // All four bitmap getters return the same icon, so the offset checked is the same
        // whichever one the renderer picks.
        val set = object : LineScatterCandleRadarDataSet<DiscussGridEntry>(listOf(first, second), "grid"), IDiscussGridDataSet {
            override fun getOpenRedBitmap() = icon
            override fun getOpenGreenBitmap() = icon
            override fun getCloseRedBitmap() = icon
            override fun getCloseGreenBitmap() = icon
        }
        val chart = chartWith(CombinedData().apply { setData(DiscussGridData(set)) })
        val canvas = RecordingCanvas()

        DiscussGridRenderer(chart, chart.animator, chart.viewPortHandler).drawData(canvas)

        // h1 and l1 join the two entries; h2, l2 and m are 0 on the second, so they are left out
        assertEquals(listOf(chart.px(0f, 110.0) + chart.px(1f, 114.0), chart.px(0f, 92.0) + chart.px(1f, 94.0)), canvas.lines)
        // OPEN/BUY: the icon centred (less 2 px) on x, half its height below the low point
        val low = chart.px(0f, 88.0)
        // Worked example: the icon's left is low.x − 10 − 2 (half of 20, less 2 px) and its top is
        // low.y + 5 (half of 10).
        assertEquals(listOf(low[0] - 10 - 2 to low[1] + 5), canvas.bitmaps)
    }

    @Test
    fun goldNineTurnWritesCountsAtHighAndLow() {
        val up = GoldNineTurnEntry(0f, 9, true, 120f, 100f)
        // A negative count of −3 is expected to be written as "3".
        val down = GoldNineTurnEntry(1f, -3, true, 118f, 98f)
        // Its flag is false, so this entry draws no text.
        val hidden = GoldNineTurnEntry(2f, 5, false, 119f, 99f)
        // LEFT is set so the set is placed by the same transformer that px reads.
        val set = GoldNineTurnDataSet(listOf(up, down, hidden), "nine").apply { axisDependency = YAxis.AxisDependency.LEFT }
        val chart = chartWith(CombinedData().apply { setData(GoldNineTurnData(set)) })
        val canvas = RecordingCanvas()

        GoldNineTurnRenderer(chart, chart.animator, chart.viewPortHandler).drawData(canvas)

        // Only two texts: the hidden entry is skipped, and the negative count is written without
        // its sign.
        assertEquals(listOf("9", "3"), canvas.texts.map { it.first })
        // a positive count sits 2 px above the high, a negative one 18 px below the low
        assertEquals(chart.px(0f, 120.0)[1] - 2, canvas.texts[0].third, 0.01f)
        assertEquals(chart.px(1f, 98.0)[1] + 18, canvas.texts[1].third, 0.01f)
        // A 10 px tolerance, so only rough horizontal placement near the entry's x is checked.
        assertEquals(chart.px(0f, 120.0)[0], canvas.texts[0].second, 10f)
    }

    @Test
    fun swashTurtleDrawsBothBandsAndClosePoint() {
        val first = SwashTurtleEntry(0f, 100f, 110.0, 104.0, 96.0, 90.0, "#FF0000", "#00FF00", "CLOSE", "SELL", 115f, 85f)
        // No signal on the second entry, so the only icon comes from the first.
        val second = SwashTurtleEntry(1f, 101f, 112.0, 105.0, 97.0, 91.0, "#FF0000", "#00FF00", null, null, 0f, 0f)
        val set = object : LineScatterCandleRadarDataSet<SwashTurtleEntry>(listOf(first, second), "turtle"), ISwashTurtleSet {
            override fun getOpenRedBitmap() = icon
            override fun getOpenGreenBitmap() = icon
            override fun getCloseRedBitmap() = icon
            override fun getCloseGreenBitmap() = icon
        }
        val chart = chartWith(CombinedData().apply { setData(SwashTurtleData(set)) })
        val canvas = RecordingCanvas()

        SwashTurtleRenderer(chart, chart.animator, chart.viewPortHandler).drawData(canvas)

        // Four band lines, each joining entries 0 and 1 at 110/112, 104/105, 96/97 and 90/91, in
        // that order.
        assertEquals(listOf(
            chart.px(0f, 110.0) + chart.px(1f, 112.0),
            chart.px(0f, 104.0) + chart.px(1f, 105.0),
            chart.px(0f, 96.0) + chart.px(1f, 97.0),
            chart.px(0f, 90.0) + chart.px(1f, 91.0)
        ), canvas.lines)
        // CLOSE/SELL: the icon's bottom half its height above the high point
        val high = chart.px(0f, 115.0)
        // Worked example: the bottom at high.y − 5 means the top is high.y − 5 − 10 = high.y − 15,
        // and the left is high.x − 12 as before.
        assertEquals(listOf(high[0] - 10 - 2 to high[1] - 15), canvas.bitmaps)
    }
}
