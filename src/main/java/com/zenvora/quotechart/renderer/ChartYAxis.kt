/*
 * Extends the library YAxis with a base value and an optional label unit, set through
 * useLabelUnit.
 */
package com.zenvora.quotechart.renderer

import com.github.mikephil.charting.components.YAxis

class ChartYAxis(axis: YAxis.AxisDependency) : YAxis(axis) {
    var baseValue = 0f

    var labelUnit: String? = null
        private set

    /**
     * 设置Y轴标签后缀
     */
    fun useLabelUnit(unit: String?) {
        this.labelUnit = unit
    }
}
