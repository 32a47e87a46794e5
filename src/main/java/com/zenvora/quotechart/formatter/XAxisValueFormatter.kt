/*
 * Turns an x-axis position into a date label by finding the entry at that index in the chart's
 * data set with the given label. Entries whose data is a ProfitBean are shown by day from the
 * bean's x value. Other entries use the entry's time converted to milliseconds, shown with minutes
 * for TIME_KLINE and by day for any other type. Both formatter overloads lead to the same private
 * method.
 */
package com.zenvora.quotechart.formatter

import android.annotation.SuppressLint
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.zenvora.quotechart.model.ProfitBean
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.time
import com.zenvora.quotechart.utils.toMillisecond
import java.text.SimpleDateFormat

/**
 * @description:时间显示格式化
 */
class XAxisValueFormatter(
    private val chartView: BarLineChartBase<*>,
    private val timeType: TimeType,
    val lable: String = "candle"
) : IAxisValueFormatter {

    private fun getFormattedValue(value: Float): String {
        val index = value.toInt()
        val chartData: BarLineScatterCandleBubbleData<*> = chartView.data
        // An index below zero, a chart with no data sets, or an index at or past the labelled
        // set's entry count all give an empty label. The label lookup ignores case.
        if (index < 0 || chartData.dataSetCount == 0 || index >= chartData.getDataSetByLabel(
                lable,
                true
            )!!.entryCount
        ) return ""
        val entryForIndex =
            (chartData.getDataSetByLabel(lable, true) as DataSet<*>)
                .getEntryForIndex(index)
        var time = entryForIndex.data

        if (time is ProfitBean) {
            return FormatUtil.time2Str(time.x, "yyyy/MM/dd")
        }
        // This runs only for non-ProfitBean entries, so the entry's time field drives the label.
        time = entryForIndex.time
        return when (timeType) {
            TimeType.TIME_KLINE -> DATA_FORMAT.format(time.toMillisecond())
            else -> DAY_FORMAT.format(time.toMillisecond())
        }
    }

    companion object {
        @SuppressLint("SimpleDateFormat")
        val DATA_FORMAT = SimpleDateFormat("yyyy/MM/dd HH:mm")

        @SuppressLint("SimpleDateFormat")
        val DAY_FORMAT = SimpleDateFormat("yyyy/MM/dd")
    }

    /**
     * This is the axis callback; the axis argument is unused and only the float value matters.
     */
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = getFormattedValue(value)

}
