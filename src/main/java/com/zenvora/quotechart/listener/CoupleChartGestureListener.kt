/*
 * Mirrors one chart's horizontal viewport onto the other charts. Every gesture callback runs the
 * same syncCharts, which reads the source's touch matrix and writes only its x scale and x
 * translation into each visible target, so targets share the source's zoom and scroll along x but
 * keep their own vertical zoom and scroll.
 */
package com.zenvora.quotechart.listener

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Keeps other charts at the same horizontal zoom and scroll as [srcChart]: every drag, zoom or
 * fling on it, and every syncCharts call, copies its x scale and x translation to each visible
 * chart of [dstCharts].
 */
class CoupleChartGestureListener(
    private val srcChart: Chart<*>,
    private val dstCharts: Array<out Chart<*>>
) : OnChartGestureListener {

    fun syncCharts() {
        // The touch matrix is a 3x3 affine matrix of nine values; MSCALE_X and MTRANS_X pick out
        // the horizontal zoom and pixel offset.
        val srcValues = FloatArray(9)
        srcChart.viewPortHandler.matrixTouch.getValues(srcValues)
        // One buffer serves every target, because getValues overwrites all nine values before each
        // edit.
        val dstValues = FloatArray(9)
        for (dstChart in dstCharts) {
            // Hidden or gone charts keep their old viewport until a sync runs while they are
            // visible.
            if (dstChart.visibility != View.VISIBLE) continue
            val dstMatrix = Matrix(dstChart.viewPortHandler.matrixTouch)
            dstMatrix.getValues(dstValues)
            // Source zoomed 2x and scrolled -300px: each target gets MSCALE_X 2 and MTRANS_X -300,
            // while its y values stay as they were.
            dstValues[Matrix.MSCALE_X] = srcValues[Matrix.MSCALE_X]
            dstValues[Matrix.MTRANS_X] = srcValues[Matrix.MTRANS_X]
            dstMatrix.setValues(dstValues)
            // Applies the edited copy as the target's touch matrix and, with true, redraws the
            // target.
            dstChart.viewPortHandler.refresh(dstMatrix, dstChart, true)
        }
    }

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        syncCharts()
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        syncCharts()
    }

    override fun onChartLongPressed(me: MotionEvent?) {
        syncCharts()
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
        syncCharts()
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
        syncCharts()
    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
        syncCharts()
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        syncCharts()
    }

    /**
     * Runs on each drag step, so the targets follow the finger rather than jumping at the end.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        syncCharts()
    }
}
