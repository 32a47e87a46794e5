/*
 * Drives a bare BaseChart with ten line entries (x from 0 to 9, y = 100 + x), laid out at 500x300,
 * through one touch gesture: a press on entry 2's pixel, a wait past the long-press timeout, a
 * move to entry 6's pixel, then a lift. A long press must highlight the touched entry, the drag
 * must keep one highlight and move it to the entry under the finger, and the lift must clear it.
 */
package com.zenvora.quotechart.listener

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.zenvora.quotechart.base.BaseChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomBarLineChartTouchListenerTest {

    @Test
    fun longPressThenDragMovesTheHighlightToTheTouchedEntry() {
        // An empty anonymous subclass, so the touch handling under test is BaseChart's own.
        val chart = object : BaseChart(RuntimeEnvironment.getApplication()) {}
        val values = (0 until 10).map { Entry(it.toFloat(), 100f + it) }
        chart.data = CombinedData().apply { setData(LineData(LineDataSet(values, "close"))) }
        chart.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 500, 300)
        val transformer = chart.getTransformer(YAxis.AxisDependency.LEFT)
        // Touch points come from the chart's own LEFT transformer, so they fall exactly on entries
        // 2 and 6.
        val at2 = transformer.getPixelForValues(2f, 102f)
        val at6 = transformer.getPixelForValues(6f, 106f)

        val down = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at2.x.toFloat(), at2.y.toFloat(), 0))
        // Advances the looper's clock 100 ms past the long-press timeout, so the long-press
        // callback posted on the press runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        assertEquals(2f, chart.highlighted.single().x)

        val now = SystemClock.uptimeMillis()
        // The move keeps the press's downTime, so it belongs to the same gesture.
        chart.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, at6.x.toFloat(), at6.y.toFloat(), 0))
        assertEquals(6f, chart.highlighted.single().x)
        assertEquals(106f, chart.highlighted.single().y)

        chart.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, at6.x.toFloat(), at6.y.toFloat(), 0))
        // After the lift, highlighted is null, not an empty array.
        assertNull(chart.highlighted)
    }
}
