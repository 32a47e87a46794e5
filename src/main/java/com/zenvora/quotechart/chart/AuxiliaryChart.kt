/*
 * Provides an abstract base for indicator sub-charts that draw beneath a quote chart. init() swaps
 * in a ChartYAxis for the left axis with a KlineChartYAxisRenderer, and initChart() then styles
 * that axis with theme colors and three fixed labels inside the chart. Factory methods build line
 * and bar data sets that share highlight and color settings. initDescription() places the
 * description next to the top axis label, so initChart() must run first to set the lateinit
 * axisLeftBar.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.Utils
import com.zenvora.quotechart.base.BaseChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.interfaces.KLinesContainer
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.renderer.ChartYAxis
import com.zenvora.quotechart.renderer.KlineChartYAxisRenderer
import com.zenvora.quotechart.utils.toIntPeroid

abstract class AuxiliaryChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseChart(context, attrs, defStyleAttr), KLinesContainer {

    var mConfig: Config? = null

    /**
     * Non-null view of mConfig: reading it before any assignment throws a NullPointerException,
     * and setting it only stores into mConfig.
     */
    var config: Config
        get() = mConfig!!
        set(value) {
            mConfig = value
        }

    /**
     * Lazy, so the three colors are read on first access rather than during construction.
     */
    protected val zbcolor: ArrayList<Int> by lazy {
        arrayListOf(blue, red, yellow)
    }

    protected val klines = ArrayList<KlineQuote>()

    init {
        // One dp of padding on the left and right and none on top or bottom, so the content fills
        // the full view height.
        val offset = Utils.convertDpToPixel(1f)
        setViewPortOffsets(offset, 0f, offset, 0f)
        setDragOffsetX(5f)
    }

    protected lateinit var axisLeftBar: ChartYAxis

    override fun init() {
        super.init()

        // Replaces the default left axis with a ChartYAxis, so the cast in initChart() succeeds
        // and the renderer below receives the same axis object.
        mAxisLeft = ChartYAxis(YAxis.AxisDependency.LEFT)

        // Reuses the existing left renderer's transformer, so the new renderer maps values exactly
        // as before.
        mLeftAxisTransformer = rendererLeftYAxis.transformer

        // Y 渲染器
        mAxisRendererLeft =  KlineChartYAxisRenderer(mViewPortHandler, mAxisLeft as ChartYAxis, mLeftAxisTransformer, true)
    }

    open fun initChart() {
        axisLeftBar = axisLeft as ChartYAxis
        axisLeftBar.setDrawGridLines(true)
        axisLeftBar.setDrawAxisLine(false)
        axisLeftBar.textColor = ThemeConfig.themeConfig.common.gridtext_color
        axisLeftBar.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeftBar.setDrawLabels(true)
        // The true flag forces exactly three evenly spaced labels from the axis minimum to its
        // maximum, so index labelCount - 1 in initDescription() is the top label.
        axisLeftBar.setLabelCount(3, true)
    }

    // 周期（分钟）换算成秒
    val entryIntervalTimestamp: Int
        get() {
            // For example, a period that toIntPeroid() turns into 15 gives 900 seconds.
            return config.period.toIntPeroid() * 60
        }

    /**
     * Shows a vertical highlight line only, with no circles or value text and a 1-pixel line in
     * the given color.
     */
    open fun createLineDataSet(
        lineEntries: MutableList<Entry>,
        label: String,
        color: Int
    ): LineDataSet {
        val dataSet = LineDataSet(lineEntries, label)
        dataSet.apply {
            setDrawHorizontalHighlightIndicator(false)

            isHighlightEnabled = true
            highlightLineWidth = 1f
            highLightColor = ThemeConfig.themeConfig.kline.high_light_color

            setDrawValues(false)
            this.color = color
            lineWidth = 1f
            setDrawCircles(false)
        }
        return dataSet
    }

    /**
     * Bars take the theme's increasing, decreasing or neutral color, filled either way, and scale
     * against the left axis.
     */
    open fun createBarDataSet(barSetValues: MutableList<BarEntry>, label: String): IBarDataSet {
        return BarDataSet(barSetValues, label).apply {
            axisDependency = YAxis.AxisDependency.LEFT
            highLightColor = ThemeConfig.themeConfig.kline.high_light_color
            highlightLineWidth = 1f
            isHighlightEnabled = true

            setDrawValues(false)

            isHighlightEnabled = true

            val color = ThemeConfig.themeConfig.common.eq_color
            setNeutralColor(color)

            setIncreasingColor(ThemeConfig.themeConfig.kline.candle_increasing_color)
            setDecreasingColor(ThemeConfig.themeConfig.kline.candle_decreasing_color)

            setIncreasingPaintStyle(Paint.Style.FILL)
            setDecreasingPaintStyle(Paint.Style.FILL)
        }
    }

    protected fun initDescription() {

        // Measures the top axis label with the axis label paint so the description can sit beside
        // it.
        val desYValue = axisLeftBar.getFormattedLabel(axisLeftBar.labelCount - 1)
        val desTextHeight = Utils.calcTextHeight(mAxisRendererLeft.paintAxisLabels, desYValue)
        val desTextWidth = Utils.calcTextWidth(mAxisRendererLeft.paintAxisLabels, desYValue)

        val description = description
        // For example, a label 12 px high with contentTop 0 gives y = 18, and a label 40 px wide
        // gives x = 72.
        val y: Float = desTextHeight.toFloat() + 6f + mViewPortHandler.contentTop()
        val x = desTextWidth.toFloat() + 32f

        description.setPosition(x, y)
        description.setTextSize(10f)

    }



    /**
     * 更新description
     */
    open fun updateDesText(klineQuote: KlineQuote) {
        // The quote is ignored here, so only the position is refreshed; subclasses override this
        // to use the bar's values.
        initDescription()
    }
}
