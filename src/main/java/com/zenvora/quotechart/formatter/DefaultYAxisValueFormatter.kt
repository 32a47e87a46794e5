package com.zenvora.quotechart.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat

/**
 * Y axis labels with a fixed number of decimals (the quote's precision), e.g. 2 digits give
 * "3512.50".
 */
class DefaultYAxisValueFormatter(digits: Int) : IAxisValueFormatter {

    private var format = formatFor(digits)

    fun setDigits(digits: Int) {
        format = formatFor(digits)
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = format.format(value.toDouble())

    private fun formatFor(digits: Int): DecimalFormat =
        DecimalFormat(if (digits > 0) "0." + "0".repeat(digits) else "0")
}
