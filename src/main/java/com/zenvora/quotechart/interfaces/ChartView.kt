/*
 * Common contract for chart views: a value-selection listener, a load-more switch, and a load-more
 * callback.
 */
package com.zenvora.quotechart.interfaces

import com.github.mikephil.charting.listener.OnChartValueSelectedListener

interface ChartView {
    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?)
    fun isLoadMoreEnabled(): Boolean
    fun setLoadMoreEnabled(enabled:Boolean)
    fun setLoadMoreCallback(callback: () -> Unit)
}
