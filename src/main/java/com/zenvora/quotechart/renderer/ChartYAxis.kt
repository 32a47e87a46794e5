package com.zenvora.quotechart.renderer

import com.github.mikephil.charting.components.YAxis

class ChartYAxis(axis: YAxis.AxisDependency) : YAxis(axis) {
    var baseValue = 0f

    /**
     * Appended after every Y label's text by CustomYAxisRenderer.drawYLabels.
     */
    var minValue: String? = null
        private set

    /**
     * 设置Y轴标签后缀
     */
    fun setShowMaxAndUnit(minValue: String?) {
        this.minValue = minValue
    }
}
