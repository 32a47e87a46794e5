/*
 * Draws a volume bar chart from kline quotes, using a CombinedData that holds one BarDataSet. init
 * swaps in a time-based x-axis and custom y-axis renderers that share the left-axis transformer.
 * initChart then styles those axes, so it relies on init having created a TimeXAxis. setNewData
 * builds all bars from a kline list, while updateLatestQuote either overwrites the last bar or
 * appends one from a live quote. Both refresh the description text and scroll to the newest bar,
 * and bar x values are list positions rather than timestamps.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.renderer.ChartYAxis
import com.zenvora.quotechart.renderer.KlineChartYAxisRenderer
import com.zenvora.quotechart.renderer.TimeXAxis
import com.zenvora.quotechart.renderer.TimeXAxisRenderer
import com.zenvora.quotechart.utils.getTime
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.toKlineQuote
import com.zenvora.quotechart.utils.unitTool

/**
 * 成交量附图
 */
class AvgVolumeBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AuxiliaryChart(context, attrs, defStyle) {

    /**
     * Assigned in initChart, and because it is lateinit, reading it before initChart throws.
     */
    private lateinit var xAxisBar: TimeXAxis

    override fun init() {
        super.init()

        mXAxis = TimeXAxis()
        mAxisLeft = ChartYAxis(YAxis.AxisDependency.LEFT)

        // The x-axis renderer and the y-axis renderer are given the same transformer, so both map
        // chart values to pixels the same way.
        mLeftAxisTransformer = rendererLeftYAxis.transformer
        mXAxisRenderer = TimeXAxisRenderer(mViewPortHandler, mXAxis as TimeXAxis, mLeftAxisTransformer, this)
        mAxisRendererLeft = KlineChartYAxisRenderer(mViewPortHandler, mAxisLeft as ChartYAxis, mLeftAxisTransformer, false)
    }

    override fun initChart() {
        super.initChart()
        dragOffsetX = 0f
        xAxisBar = xAxis as TimeXAxis
        xAxisBar.setDrawLabels(false)
        xAxisBar.setDrawAxisLine(false)
        xAxisBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color)
        xAxisBar.setGridColor(ThemeConfig.themeConfig.common.gridline_color)
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxisBar.setAvoidFirstLastClipping(true)
        // Volume starts at zero, and setLabelCount(3, true) forces exactly three evenly spaced
        // labels.
        axisLeftBar.setAxisMinimum(0f)
        axisLeftBar.useLabelUnit("手")
        axisLeftBar.setLabelCount(3,true)
        axisLeftBar.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return value.unitTool()
            }

        })

    }

    override fun drawMarkers(canvas: Canvas?) {
        super.drawMarkers(canvas)

    }

    /**
     * Returns true when the quote was applied or when there is no data yet, and false when it
     * falls outside the window. With an interval of 60000, a gap of 30000 overwrites the last bar,
     * 90000 appends a bar, and 150000 or a negative gap returns false.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        if (data == null || data.entryCount == 0) return true
        val set = data.getDataSetByIndex(0) as BarDataSet
        val lastEntry = set.getEntryForIndex(data.entryCount - 1)
        val timeSpan = quote.updTm - getTime(lastEntry)
        if (timeSpan in 0..(entryIntervalTimestamp * 2)) {
            if (timeSpan > entryIntervalTimestamp) {
                // The x value is the current entry count, so the new bar takes the next
                // consecutive index after the last one.
                val bar = BarEntry(set.entryCount.toFloat(), quote.vol.toFloat(), quote.toKlineQuote())
                bar.data = quote.toKlineQuote()
                set.addEntry(bar)
            } else {
                // The volume is replaced, not accumulated, so the quote's vol is taken as the
                // bar's full volume.
                lastEntry.y = quote.vol.toFloat()
            }
            updateDesText(quote.toKlineQuote())

            data.notifyDataChanged()
            notifyDataSetChanged()
            movePointToRight(this)
            return true
        }
        return false
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val barSet = toBarSetValues(quoteInfo)
        // The first call creates the data container. Later calls swap values into the existing set
        // so its styling is kept.
        if (data == null || data.dataSetCount <= 0) {
            val set = createBarDataSet(barSet, "")
            val datas = ArrayList<IBarDataSet>()
            datas.add(set)
            val combined = CombinedData()
            combined.setData(BarData(datas))
            data = combined
        } else {
            (data.getDataSetByIndex(0) as BarDataSet).values = barSet
        }
        data.notifyDataChanged()
        notifyDataSetChanged()
        // The axis range and labels come from QuoteDataProvider, not from quoteInfo.
        xAxisBar.setAxisMaximum(QuoteDataProvider.getTotalNum())
        xAxisBar.xLabels = QuoteDataProvider.getXLabels()
        // last() throws NoSuchElementException on an empty list, so quoteInfo needs at least one
        // item.
        updateDesText(quoteInfo.last())
        moveViewToX(data.entryCount.toFloat())
    }

    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        return true
    }

    /**
     * Bars are indexed 0, 1, 2 and so on, and barColor is written back onto each quote. For
     * example, open 10 and close 10 give 1, while close 9 gives -1.
     */
    private fun toBarSetValues(arr: ArrayList<KlineQuote>): ArrayList<BarEntry> {
        val barSet = ArrayList<BarEntry>()
        var index = 0f
        arr.forEach {
            it.barColor = (if (it.clPri >= it.opPri) 1f else -1f)
            barSet.add(BarEntry(index, it.curVol, it, it.barColor))
            index++
        }
        return barSet
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        // toInt truncates, so a volume of 1234.9 shows as VOL:1234.
        setDescriptionCustom(ThemeConfig.themeConfig.common.gridtext_color, "VOL:" + klineQuote.curVol.toInt())
    }
}
