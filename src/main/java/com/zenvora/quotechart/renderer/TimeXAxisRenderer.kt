/*
 * Draws the x axis at the chart positions that xLabels names, instead of the library's even
 * spacing. computeAxisValues copies those keys into mEntries. drawLabels and renderGridLines both
 * turn mEntries into pixels with the current zoom and scroll, so computeAxisValues must run first
 * for mEntryCount to match xLabels.
 */
package com.zenvora.quotechart.renderer

import android.graphics.Canvas
import android.graphics.Path
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * The time-share chart's x axis: a label and a grid line at each entry index that TimeXAxis
 * labels (the session's open, breaks and close). The first label starts at its index and the last
 * one ends there, so both stay inside the chart.
 */
class TimeXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val timeXAxis: TimeXAxis,
    trans: Transformer,
    private val chart: BarLineChartBase<*>
) : XAxisRenderer(viewPortHandler, timeXAxis, trans) {

    override fun computeAxisValues(min: Float, max: Float) {
        val labels = timeXAxis.xLabels
        timeXAxis.mEntryCount = labels.size()
        // keyAt and valueAt read the same position, so mEntries[i] and the label at valueAt(i)
        // belong together.
        timeXAxis.mEntries = FloatArray(labels.size()) { labels.keyAt(it).toFloat() }
        // The entries are whole indexes, so no decimals are needed.
        timeXAxis.mDecimals = 0
        // Measures the labels so the axis reserves room for them.
        computeSize()
    }

    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val labels = timeXAxis.xLabels
        // Only the x of each pair is filled; the y stays 0 because only the x pixel is used.
        val positions = FloatArray(timeXAxis.mEntryCount * 2)
        for (i in 0 until timeXAxis.mEntryCount) positions[i * 2] = timeXAxis.mEntries[i]
        mTrans.pointValuesToPixel(positions)
        for (i in 0 until timeXAxis.mEntryCount) {
            // An entry with a null label gets no text, but renderGridLines still draws its grid
            // line.
            val label = labels.valueAt(i) ?: continue
            var x = positions[i * 2]
            val width = Utils.calcTextWidth(mAxisLabelPaint, label)
            // Half the width moves a centred label so that its edge sits on the index. With x 10
            // and width 40, the first label is centred at 30 and spans 10 to 50. When there is a
            // single entry, only this branch runs.
            if (i == 0) {
                x += width / 2f
            } else if (i == timeXAxis.mEntryCount - 1) {
                x -= width / 2f
            }
            drawLabel(c, label, x, pos, anchor, timeXAxis.labelRotationAngle)
        }
    }

    override fun renderGridLines(c: Canvas) {
        if (!timeXAxis.isDrawGridLinesEnabled || !timeXAxis.isEnabled) return
        val positions = FloatArray(timeXAxis.mEntryCount * 2)
        for (i in 0 until timeXAxis.mEntryCount) positions[i * 2] = timeXAxis.mEntries[i]
        mTrans.pointValuesToPixel(positions)
        mGridPaint.color = timeXAxis.gridColor
        mGridPaint.strokeWidth = timeXAxis.gridLineWidth
        mGridPaint.pathEffect = timeXAxis.gridDashPathEffect
        val path = Path()
        for (i in 0 until timeXAxis.mEntryCount) {
            val x = positions[i * 2]
            // When the chart is zoomed or scrolled, lines outside the content area are skipped.
            if (x < mViewPortHandler.contentLeft() || x > mViewPortHandler.contentRight()) continue
            // One Path is reused for every line, so it is cleared before each one.
            path.reset()
            path.moveTo(x, mViewPortHandler.contentBottom())
            path.lineTo(x, mViewPortHandler.contentTop())
            c.drawPath(path, mGridPaint)
        }
    }
}
