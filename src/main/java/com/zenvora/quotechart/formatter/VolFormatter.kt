/*
 * Formats volume-axis labels for the chart by passing each float value to unitTool and returning
 * its string.
 */
package com.zenvora.quotechart.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.zenvora.quotechart.utils.unitTool

class VolFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return unitTool(value)
    }
}
