/*
 * Replaces the library's y-label drawing for the profit chart. computeAxisValues lets the library
 * place its entries first and then rounds them on the left axis. drawYLabels then draws each
 * entry's label with its baseline clamped inside the content rect, in a colour chosen from the
 * entry's sign.
 */
package com.zenvora.quotechart.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.zenvora.quotechart.config.ThemeConfig

/**
 * The profit chart's y axis: labels kept inside the content area, above 0 in the rising colour,
 * below 0 in the falling colour, 0 itself in the flat colour. On the left axis
 * (isRightAxis false) the entries are whole numbers.
 */
class ProfitChartYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val chartYAxis: ChartYAxis,
    trans: Transformer,
    private val isRightAxis: Boolean
) : YAxisRenderer(viewPortHandler, chartYAxis, trans) {

    override fun computeAxisValues(min: Float, max: Float) {
        // The library spaces the entries first; rounding afterwards changes only their values. For
        // example, 12.4 becomes 12, and -0.5 becomes 0, which then gets the flat colour.
        super.computeAxisValues(min, max)
        if (isRightAxis) return
        for (i in 0 until chartYAxis.mEntryCount) {
            chartYAxis.mEntries[i] = Math.round(chartYAxis.mEntries[i]).toFloat()
        }
    }

    override fun drawYLabels(c: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        // Index 0 is the bottom entry and mEntryCount-1 the top one; each is skipped when the axis
        // turns it off.
        val from = if (chartYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        val to = if (chartYAxis.isDrawTopYLabelEntryEnabled) chartYAxis.mEntryCount else chartYAxis.mEntryCount - 1
        for (i in from until to) {
            val label = chartYAxis.getFormattedLabel(i)
            val labelHeight = Utils.calcTextHeight(mAxisLabelPaint, label)
            // positions holds x,y pixel pairs, so index i*2+1 is entry i's y.
            var y = positions[i * 2 + 1] + offset
            // A label whose top would cross contentTop is pushed down. With contentTop 20,
            // labelHeight 10, y 25 and offset 0: 15 < 20, so y becomes 30.
            if (y - labelHeight < mViewPortHandler.contentTop()) {
                y = mViewPortHandler.contentTop() + labelHeight + offset
            } else if (y + labelHeight / 2 > mViewPortHandler.contentBottom()) {
                y = mViewPortHandler.contentBottom() - labelHeight / 2
            }
            // The colour follows the entry value, not the label text, and is set on the shared
            // paint before each label is drawn.
            val value = chartYAxis.mEntries[i]
            mAxisLabelPaint.color = when {
                value > 0 -> ThemeConfig.themeConfig.common.up_color
                value < 0 -> ThemeConfig.themeConfig.common.down_color
                else -> ThemeConfig.themeConfig.common.eq_color
            }
            c.drawText(label, fixedPosition, y, mAxisLabelPaint)
        }
    }
}
