/*
 * Draws an intraday chart with two lines, last price and average price, both plotted against the
 * left price axis, while the right axis shows percentage labels. init swaps in custom time and
 * price axes with their renderers, and initChart styles them and fills the lateinit axis fields,
 * so it has to have run before setNewData or updateLatestQuote touch those fields. setNewData
 * builds or refills both data sets from a KlineQuote list, takes ranges and precision from
 * QuoteDataProvider, refreshes the description and calls movePointToRight. updateLatestQuote then
 * edits or appends the last point for each incoming Quote, and returns false when a full reload is
 * needed. Both series are found again by their labels, so the label constants tie creation to
 * lookup.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.markerview.BottomMarkerView
import com.zenvora.quotechart.markerview.CustomMarkerView
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.renderer.AvgChartYAxisRenderer
import com.zenvora.quotechart.renderer.ChartYAxis
import com.zenvora.quotechart.renderer.TimeXAxis
import com.zenvora.quotechart.renderer.TimeXAxisRenderer
import com.zenvora.quotechart.utils.format
import com.zenvora.quotechart.utils.getTime
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.toKlineQuote
import java.text.DecimalFormat

/**
 * 分时
 */
class AvgChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMainChart<Entry>(context, attrs, defStyleAttr) {

    companion object {
        const val LIMIT_LINE_HEIGHT = 0.5f
        /**
         * These labels are used both when the data sets are created and when getFirstDataSet and
         * getSecondDataSet look them up, so renaming one side breaks the lookup.
         */
        const val DATA_SET_LABEL_CLOSE = "close"
        const val DATA_SET_LABEL_AVG = "avg"
        const val TAG = "TimeShartChart"
    }

    private lateinit var xAxisLine: TimeXAxis
    private lateinit var axisLeftLine: ChartYAxis
    private lateinit var axisRightLine: ChartYAxis


    /**
     * Colours are in the same order as the two strings in updateDesText, close first and average
     * second; lazy, so the theme is read on first use.
     */
    private val zbcolor by lazy {
        arrayListOf(
            ThemeConfig.themeConfig.avg.close_line_color,
            ThemeConfig.themeConfig.avg.avg_line_color
        )
    }

    override fun init() {
        super.init()
        // 特殊XAxis
        mXAxis = TimeXAxis()
        // 特殊YAxis
        mAxisLeft = ChartYAxis(YAxis.AxisDependency.LEFT)
        mAxisRight = ChartYAxis(YAxis.AxisDependency.RIGHT)

        // The transformers must be read before the renderers below are built, because each new
        // renderer receives one of them.
        mLeftAxisTransformer = rendererLeftYAxis.transformer
        mRightAxisTransformer = rendererRightYAxis.transformer

        // 特殊XAxis Renderer
        mXAxisRenderer = TimeXAxisRenderer(
            mViewPortHandler, mXAxis as TimeXAxis, mLeftAxisTransformer, this
        )

        // 特殊YAxisRenderer
        mAxisRendererLeft = AvgChartYAxisRenderer(
            mViewPortHandler, mAxisLeft as ChartYAxis, mLeftAxisTransformer, false
        )

        // The right renderer differs from the left only in the final boolean flag.
        mAxisRendererRight = AvgChartYAxisRenderer(
            mViewPortHandler, mAxisRight as ChartYAxis, mRightAxisTransformer, true
        )

    }


    override fun initChart() {

        // With scaling off, the visible X range stays the one that updateAxis sets through
        // axisMaximum.
        setScaleEnabled(false)

        //点击时markView
        setMarker(
            CustomMarkerView(context),
            CustomMarkerView(context),
            BottomMarkerView(context),
            TimeType.TIME_AVG
        )

        // These casts succeed only because init replaced the default axes with TimeXAxis and
        // ChartYAxis.
        xAxisLine = xAxis as TimeXAxis

        xAxisLine.setDrawLabels(true)
        xAxisLine.setAxisLineColor(ThemeConfig.themeConfig.common.gridline_color)
        xAxisLine.gridColor = ThemeConfig.themeConfig.common.gridline_color
        xAxisLine.textColor = ThemeConfig.themeConfig.common.gridtext_color
        xAxisLine.position = XAxis.XAxisPosition.BOTTOM
        xAxisLine.setDrawGridLines(true)

        axisLeftLine = axisLeft as ChartYAxis
        axisLeftLine.setLabelCount(5, true)
        axisLeftLine.setDrawLabels(true)
        axisLeftLine.setDrawGridLines(true)
        axisLeftLine.setDrawAxisLine(false)
        axisLeftLine.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisLeftLine.gridColor = ThemeConfig.themeConfig.common.gridline_color
        // The left labels share mDefaultYAxisValueFormatter, whose digit count updateAxis sets
        // from the provider precision.
        axisLeftLine.valueFormatter = mDefaultYAxisValueFormatter

        axisRightLine = axisRight as ChartYAxis
        axisRightLine.isEnabled = true
        axisRightLine.setLabelCount(5, true)
        axisRightLine.setDrawLabels(true)
        axisRightLine.setDrawGridLines(true)
        axisRightLine.setDrawAxisLine(true)
        axisRightLine.gridColor = ThemeConfig.themeConfig.common.gridline_color
        axisRightLine.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        // Right-axis values are fractions shown as percentages: 0.0125 becomes "1.25%".
        axisRightLine.valueFormatter = IAxisValueFormatter { value, _ ->
            DecimalFormat("#0.00%").format(value.toDouble())
        }

        axisLeftLine.textColor = ThemeConfig.themeConfig.common.gridtext_color
        axisRightLine.setAxisLineColor(ThemeConfig.themeConfig.common.gridline_color)
        axisRightLine.textColor = ThemeConfig.themeConfig.common.gridtext_color

    }


    @Suppress("UNCHECKED_CAST")
    override fun getFirstDataSet(): DataSet<Entry>? {
        // Looks the set up by label, ignoring case; returns null when no data is loaded or the set
        // found is not a DataSet.
        return if (lineData != null && lineData.dataSetCount > 0) {
            lineData.getDataSetByLabel(DATA_SET_LABEL_CLOSE, true) as? DataSet<Entry>
        } else {
            null
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun getSecondDataSet(): DataSet<Entry>? {
        return if (lineData != null && lineData.dataSetCount > 0) {
            lineData.getDataSetByLabel(DATA_SET_LABEL_AVG, true) as? DataSet<Entry>
        } else {
            null
        }
    }


    /**
     * Returns true when nothing is loaded yet, so there is nothing to patch; returns false to ask
     * the caller for a full reload.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        if (data == null || data.entryCount == 0) {
            return true
        }
        // The casts assume both sets exist, which holds because setNewData always creates them
        // together.
        val closeSet = getFirstDataSet() as LineDataSet
        val avgSet = getSecondDataSet() as LineDataSet

        val closeEntry = closeSet.getEntryForIndex(closeSet.entryCount - 1)
        val avgEntry = avgSet.getEntryForIndex(avgSet.entryCount - 1)

        // dTime is the quote's update time minus the time of the last close point; say
        // entryIntervalTimestamp is 60000: dTime 30000 edits the last point, 90000 appends a
        // point, and 150000 or any negative value returns false.
        val dTime = quote.updTm - getTime(closeEntry)
        // 3个区间
        when {
            dTime < 0L || dTime > entryIntervalTimestamp * 2 -> {
                Log.d(TAG, "reload data dTime = $dTime")
                return false
            }
            dTime > entryIntervalTimestamp -> {
                // The new x equals the current entry count, so x keeps matching the list index, as
                // in toLineSetValues.
                val newCloseEntry = Entry(closeSet.entryCount.toFloat(), quote.lsPri.toFloat())
                newCloseEntry.data = quote.toKlineQuote()
                closeSet.addEntry(newCloseEntry)

                val newAvgEntry = Entry(avgSet.entryCount.toFloat(), quote.avPri.toFloat())
                newAvgEntry.data = quote.toKlineQuote()
                avgSet.addEntry(newAvgEntry)
                Log.d(TAG, "add new entry dTime = $dTime")
            }
            else -> {
                // Within one interval only y changes; the KlineQuote already stored as entry data
                // stays as it was.
                closeEntry.y = quote.lsPri.toFloat()
                avgEntry.y = quote.avPri.toFloat()
            }
        }

        updateDesText(quote.toKlineQuote())

        // The data must recompute its min and max before the chart recalculates its axes and
        // redraws.
        data.notifyDataChanged()
        notifyDataSetChanged()

        movePointToRight(this)
        return true
    }

    /**
     * Places the description just right of and below the top left-axis label: its y is the label
     * text height plus 5 plus the content top, and its x is the label width plus 16, so the text
     * clears the labels drawn inside the chart.
     */
    override fun updateDesText(klineQuote: KlineQuote) {
        // set content Entry 0
        val topDis = axisLeftLine.getFormattedLabel(0)
        var topHeight = Utils.calcTextHeight(
            mAxisRendererLeft.paintAxisLabels,
            topDis
        ) + 5f + mViewPortHandler.contentTop()
        var topWidth =
            Utils.calcTextWidth(mAxisRendererLeft.paintAxisLabels, topDis) + 8f * 2f
        description.setPosition(topWidth, topHeight)
        description.textSize = 10f
        setDescriptionCustom(
            zbcolor,
            arrayListOf(
                "价格:${format(klineQuote.clPri, precision)}",
                "均价: ${format(klineQuote.avPri, precision)}"
            )
        )
    }

    /**
     * On the first call this builds CombinedData holding one LineData with close then average;
     * later calls only swap values into the existing sets, so their styling is kept.
     */
    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val closeLineSetValues = toLineSetValues(quoteInfo)
        val avgLineSetValues = toAvgLineSetValues(quoteInfo)

        if (data == null || data.dataSetCount <= 0) {
            val lineDataList = ArrayList<ILineDataSet>()
            val close = createLineDataSet(
                closeLineSetValues,
                DATA_SET_LABEL_CLOSE,
                ThemeConfig.themeConfig.avg.close_line_color
            )
            val avg = createLineDataSet(
                avgLineSetValues,
                DATA_SET_LABEL_AVG,
                ThemeConfig.themeConfig.avg.avg_line_color
            )

            lineDataList.add(close)
            lineDataList.add(avg)

            val lineData = LineData(lineDataList)
            val combineData = CombinedData()
            combineData.setData(lineData)
            data = combineData

        } else {
            val closeSet = getFirstDataSet() as LineDataSet
            val avgSet = getSecondDataSet() as LineDataSet
            closeSet.values = closeLineSetValues
            avgSet.values = avgLineSetValues
        }

        // Precision is updated before updateDesText runs, so the description uses the new digit
        // count.
        precision = QuoteDataProvider.precision
        updateAxis()

        // set content.
        updateDesText(quoteInfo.last())

        data.notifyDataChanged()
        notifyDataSetChanged()

        movePointToRight(this)
    }

    private fun updateAxis() {
        // The X maximum is the provider's total point count, not the loaded count, so the line
        // ends wherever the data currently stops.
        xAxisLine.xLabels = QuoteDataProvider.getXLabels()
        xAxisLine.axisMaximum = QuoteDataProvider.getTotalNum()

        mDefaultYAxisValueFormatter.setDigits(QuoteDataProvider.precision)
        // Y ranges come from the provider, not from the entries; a price outside min and max is
        // drawn outside these bounds.
        axisLeftLine.axisMaximum = QuoteDataProvider.max
        axisLeftLine.axisMinimum = QuoteDataProvider.min
        axisRightLine.axisMaximum = QuoteDataProvider.percentMax
        axisRightLine.axisMinimum = QuoteDataProvider.percentMin

        axisLeftLine.baseValue = QuoteDataProvider.getBaseValue()
    }


    private fun createLineDataSet(
        lineSetValues: ArrayList<Entry>,
        label: String,
        lineColor: Int
    ): ILineDataSet {
        val set = LineDataSet(lineSetValues, label)

        set.disableDashedLine()
        // Both series use the left axis, so the right axis carries no data and its range comes
        // only from percentMax and percentMin.
        set.axisDependency = YAxis.AxisDependency.LEFT

        set.color = lineColor
        set.setDrawCircles(false)
        set.setDrawIcons(false)
        set.lineWidth = 1f
        set.highlightLineWidth = 1f

        set.highLightColor = ThemeConfig.themeConfig.avg.high_light_color
        set.isHighlightEnabled = true
        set.setDrawHighlightIndicators(true)
        set.setDrawValues(false)
        return set
    }


    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        // Always returns false: this chart does not load earlier data.
        return false
    }


    private fun toLineSetValues(quotes: ArrayList<KlineQuote>): ArrayList<Entry> {
        // Each x is the list index, and the source quote is kept as the entry's data.
        return ArrayList(quotes.mapIndexed { index, quote ->
            val item = Entry(index.toFloat(), quote.clPri)
            item.data = quote
            item
        })
    }

    private fun toAvgLineSetValues(quotes: ArrayList<KlineQuote>): ArrayList<Entry> {
        // Builds the average line the same way from avPri, so both lines have equal x positions
        // for each quote.
        return ArrayList(quotes.mapIndexed { index, quote ->
            val item = Entry(index.toFloat(), quote.avPri)
            item.data = quote
            item
        })
    }
}
