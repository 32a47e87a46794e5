/*
 * Builds the candlestick main chart on top of BaseMainChart. init swaps in a custom left Y axis
 * and K-line axis renderers, and initChart then styles that axis, the X formatter and the markers
 * according to whether the period is daily. Subclasses turn each KlineQuote into a CandleEntry
 * whose x is its list index and wrap the entries in a themed CandleDataSet labelled "candle".
 * updateDesText reads axisLeftLine, so it must run only after initChart has assigned it.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.utils.Utils
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.formatter.XAxisValueFormatter
import com.zenvora.quotechart.markerview.BottomMarkerView
import com.zenvora.quotechart.markerview.CustomMarkerView
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.renderer.ChartYAxis
import com.zenvora.quotechart.renderer.KlineChartXAxisRenderer
import com.zenvora.quotechart.renderer.KlineChartYAxisRenderer
import com.zenvora.quotechart.utils.isDayKline

/**
 * 功能：K线图主图
 * 备注：继承BaseMainChart
 */
abstract class BaseKLineChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMainChart<CandleEntry>(context, attrs, defStyleAttr) {

    /**
     * The same axis object as axisLeft, typed as ChartYAxis; it is lateinit and assigned in
     * initChart, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var axisLeftLine: ChartYAxis

    protected var klineQuote: ArrayList<KlineQuote> = ArrayList()

    override fun init() {
        super.init()
        dragOffsetX = 2f

        // Replaced after super.init() so that the Y renderer below is built around this exact
        // instance, the one axisLeft returns and initChart configures.
        mAxisLeft = ChartYAxis(YAxis.AxisDependency.LEFT)
        // Taken from the current left renderer and passed to both new renderers, so Y and X labels
        // convert values to pixels with one transformer.
        mLeftAxisTransformer = rendererLeftYAxis.transformer

        mAxisRendererLeft = KlineChartYAxisRenderer(
            viewPortHandler, mAxisLeft as ChartYAxis, mLeftAxisTransformer, false
        )
        mXAxisRenderer = KlineChartXAxisRenderer(viewPortHandler, xAxis, mLeftAxisTransformer, this);
    }

    override fun initChart() {
        // 日K线显示日期，分钟K线显示时间
        val timeType =
            if (isDayKline(config.period)) TimeType.TIME_KLINE_DAY
            else TimeType.TIME_KLINE

        // Left and right markers are separate instances; all three markers share the same time
        // type as the X formatter.
        val markerLeft = CustomMarkerView(context)
        val markerRight = CustomMarkerView(context)
        val markerBottom = BottomMarkerView(context)
        setMarker(markerLeft, markerRight, markerBottom, timeType)

        xAxis.valueFormatter = XAxisValueFormatter(this, timeType)
        axisLeftLine = axisLeft as ChartYAxis
        // With force set to true, exactly five evenly spaced labels run from the axis minimum to
        // the maximum, so label 0, used by updateDesText, is the minimum.
        axisLeftLine.setLabelCount(5, true)
        axisLeftLine.setDrawLabels(true)
        axisLeftLine.setDrawGridLines(true)
        axisLeftLine.setDrawAxisLine(false)
        // Labels are drawn inside the content area, which is why updateDesText shifts the
        // description right by the label width.
        axisLeftLine.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisLeftLine.gridColor = ThemeConfig.themeConfig.common.gridline_color
        axisLeftLine.valueFormatter = mDefaultYAxisValueFormatter

    }

    /**
     * Yields null when candleData is null or holds no sets; the safe cast also gives null if set 0
     * is not a DataSet<CandleEntry>.
     */
    override fun getFirstDataSet(): DataSet<CandleEntry>? {
        if (candleData != null && candleData.dataSetCount > 0) {
            return candleData?.getDataSetByIndex(0) as? DataSet<CandleEntry>
        }
        return null
    }

    private fun calMaxScale(size: Int): Float {
        return when {
            size >= 800 -> 12f
            size >= 500 -> 8f
            size >= 300 -> 5.5f
            size >= 150 -> 2f
            size >= 100 -> 1.5f
            size >= 0 -> 0.1f
            else -> 0.1f
        }
    }

    companion object {
        const val DATA_SET_LABEL_CANDLE = "candle"
    }

    /**
     * x is the position in the quote list, not a time value, and the whole quote is stored as the
     * entry's data object.
     */
    open fun createCandleEntry(index: Int, klineQuote: KlineQuote): CandleEntry {
        return CandleEntry(
            index.toFloat(),
            klineQuote.hiPri,
            klineQuote.loPri,
            klineQuote.opPri,
            klineQuote.clPri,
            klineQuote
        )
    }

    /**
     * Both rising and falling candles are filled, shadows take the candle color, values are
     * hidden, and the highlight line uses the theme highlight color at width 1.
     */
    open fun createDataSet(values: ArrayList<CandleEntry>): CandleDataSet {
        val dataSet = CandleDataSet(values, DATA_SET_LABEL_CANDLE)
        dataSet.setDrawHighlightIndicators(true)
        dataSet.setHighlightEnabled(true)
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        dataSet.setDecreasingColor(ThemeConfig.themeConfig.kline.candle_decreasing_color)
        dataSet.setNeutralColor(ThemeConfig.themeConfig.common.eq_color)
        dataSet.setIncreasingColor(ThemeConfig.themeConfig.kline.candle_increasing_color)
        dataSet.setIncreasingPaintStyle(Paint.Style.FILL)
        dataSet.setDecreasingPaintStyle(Paint.Style.FILL)
        dataSet.setShadowColorSameAsCandle(true)
        dataSet.setHighlightLineWidth(1f)
        dataSet.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color)
        dataSet.setDrawValues(false)
        return dataSet
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        // 描述文本放在左侧Y轴第一个标签的右侧
        val firstLabel = axisLeftLine.getFormattedLabel(0)
        // Example: a label 12 px tall with contentTop at 20 gives y = 12 + 5 + 20 = 37; x is the
        // label width plus 16, which places the text just right of the inside-chart label.
        val labelHeight = Utils.calcTextHeight(
            mAxisRendererLeft.paintAxisLabels,
            firstLabel
        ) + 5f + viewPortHandler.contentTop()
        val labelWidth = Utils.calcTextWidth(
            mAxisRendererLeft.paintAxisLabels,
            firstLabel
        ) + 16f
        description.setPosition(labelWidth, labelHeight)
        description.textSize = 10f
    }
}
