package com.zenvora.quotechart.listener

import android.graphics.Matrix
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.listener.BarLineChartTouchListener

/**
 * The chart library's touch listener for charts with axes, opened for subclassing: subclasses may
 * override endAction, onLongPress, onSingleTapUp and performHighlightDrag and call the originals.
 */
open class OpenBarLineChartTouchListener(
    chart: BarLineChartBase<*>,
    touchMatrix: Matrix,
    dragTriggerDistance: Float
) : BarLineChartTouchListener(chart, touchMatrix, dragTriggerDistance)
