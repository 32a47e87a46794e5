/*
 * Selection callback like the chart library's listener, plus an isAvgChart flag sent with each
 * selection.
 */
package com.zenvora.quotechart.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListenerWithType {
    fun onValueSelected(e: Entry?, h: Highlight?, isAvgChart: Boolean)
    fun onNothingSelected()
}
