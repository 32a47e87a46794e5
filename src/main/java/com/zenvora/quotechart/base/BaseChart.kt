/*
 * A base combined chart that applies one shared theme and interaction setup, swaps in its own data
 * renderer and touch listener, and asks for older data when the user flings right at the left
 * edge. The superclass's init() installs the renderer and touch listener through two overridable
 * factories. Then commonInit() applies the theme at the end of this class's construction. Every
 * touch goes to a fling detector before normal chart handling. The detector fires the load-more
 * callback only while loading is enabled, and at most once per 3000 ms.
 */
package com.zenvora.quotechart.base

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.renderer.MyCombinedChartRenderer
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.interfaces.ChartView
import com.zenvora.quotechart.listener.CustomBarLineChartTouchListener
import com.zenvora.quotechart.listener.RightFlingGestureDetector
import com.zenvora.quotechart.utils.showLongToast

abstract class BaseChart @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CombinedChart(context, attrs, defStyleAttr), ChartView {
    var precision = 2
    private var mLoadMoreCallback: () -> Unit = {}
    private var mLoadMoreEnabled=true
    /**
     * The chart superclass constructor calls this, before this class's fields are set, so
     * overrides of the two factories must not read subclass fields.
     */
    override fun init() {
        super.init()
        mRenderer = createDataRenderer()
        mChartTouchListener = createChartTouchListener()
    }

    open fun createDataRenderer(): DataRenderer {
        return MyCombinedChartRenderer(this, mAnimator, mViewPortHandler)
    }

    open fun createChartTouchListener(): ChartTouchListener<out Chart<*>>? {
        // Its longPressed flag is what the two zoom-state overrides below check.
        return CustomBarLineChartTouchListener(this, mViewPortHandler.matrixTouch, 3f)
    }

    @Suppress("DEPRECATION")
    open fun commonInit() {
        noDataText = ""
        setBackgroundColor(ThemeConfig.themeConfig.common.background)
        setHardwareAccelerationEnabled(false)
        setDrawBorders(true)
        borderWidth = 0.5f
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color)
        isScaleEnabled = true
        isDragEnabled = true
        isHighlightPerDragEnabled = true
        description.isEnabled = true
        legend.isEnabled = false
        setTouchEnabled(true)
        isDragDecelerationEnabled = true
        dragDecelerationFrictionCoef = 0.6f
        setDoubleTapToZoomEnabled(false)
        setDrawGridBackground(false)
        minOffset = 1f
        setPinchZoom(true)
        // Only horizontal pinch scaling is allowed. Auto min/max then refits the Y range to the
        // entries currently visible.
        setScaleYEnabled(false)
        setScaleXEnabled(true)
        setAutoScaleMinMaxEnabled(true)
        setDrawMarkers(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLimitLinesBehindData(true)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(ThemeConfig.dash_devide, ThemeConfig.dash_devide, 0f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ThemeConfig.themeConfig.common.gridtext_color
        xAxis.gridColor = ThemeConfig.themeConfig.common.gridline_color
        xAxis.isAvoidFirstLastClippingEnabled = true
        xAxis.isEnabled = true
        // true forces exactly 5 evenly spaced X labels, while the left axis's false lets the
        // library pick about 5 rounded values.
        xAxis.setLabelCount(5, true)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.enableGridDashedLine(ThemeConfig.dash_devide, ThemeConfig.dash_devide, 0f)
        axisLeft.textColor = ThemeConfig.themeConfig.common.gridtext_color
        axisLeft.gridColor = ThemeConfig.themeConfig.common.gridline_color
        axisLeft.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisLeft.setLabelCount(5, false)
        axisRight.isEnabled = false
        axisRight.enableGridDashedLine(ThemeConfig.dash_devide, ThemeConfig.dash_devide, 0f)
    }

    open fun onSignleClick(e: MotionEvent?) {

    }

    /**
     * While the custom listener reports a long press, the chart claims to be fully zoomed out
     * whatever its real scale is.
     */
    override fun isFullyZoomedOut(): Boolean {
        if (mChartTouchListener is CustomBarLineChartTouchListener && (mChartTouchListener as CustomBarLineChartTouchListener).longPressed)
            return true
        return super.isFullyZoomedOut()
    }

    /**
     * Same long-press rule as above, applied to the drag offset check.
     */
    override fun hasNoDragOffset(): Boolean {
        if (mChartTouchListener is CustomBarLineChartTouchListener && (mChartTouchListener as CustomBarLineChartTouchListener).longPressed)
            return true
        return super.hasNoDragOffset()
    }

    private var lastTime: Long = 0L
    private val intervalTime = 3000


    // A right fling at the left edge asks for more data, at most once per interval
    private val detector = GestureDetector(context,
            RightFlingGestureDetector {
                // lastTime starts at 0, so the first qualifying fling always passes. With lastTime
                // 10000, a fling at 13500 fires (3500 > 3000), but one at 13000 does not, because
                // the check is strictly greater than.
                val time = System.currentTimeMillis()
                // Needs the left edge visible (lowestVisibleX 0 or, as the axis starts half a bar
                // before the first, below it) and over 3000 ms since the last request. A fling 2 s
                // after the last request is dropped.
                if (isLoadMoreEnabled() && lowestVisibleX <= 0f && time - lastTime > intervalTime) {
                    mLoadMoreCallback()
                    // lastTime is updated even while the callback is still the default no-op.
                    lastTime = time
                }
                // This toast is not throttled, so every right fling at the edge shows it again
                // while loading is disabled.
                if (!isLoadMoreEnabled() && lowestVisibleX <= 0f) {
                    showLongToast("没有更多数据了")
                }
            })

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector's result is ignored, so a fling never stops the chart's own drag, scale and
        // highlight handling.
        detector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }


    fun getChartTouchListener(): ChartTouchListener<out Chart<*>> {
        return mChartTouchListener
    }

    override fun setLoadMoreCallback(callback: () -> Unit) {
        mLoadMoreCallback=callback
    }

    override fun isLoadMoreEnabled(): Boolean {
        return mLoadMoreEnabled
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        mLoadMoreEnabled=enabled
    }

    /**
     * These colors are read once at construction, so later theme changes do not reach existing
     * charts.
     */
    protected val blue = ThemeConfig.themeConfig.kline.ma_blue_color
    protected val red = ThemeConfig.themeConfig.kline.ma_red_color
    protected val yellow = ThemeConfig.themeConfig.kline.ma_yellow_color

    init {
        commonInit()
    }

}
