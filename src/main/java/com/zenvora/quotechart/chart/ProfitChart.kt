/*
 * Draws a list of profit values as one filled cubic line on a combined chart, with only the right
 * Y axis shown and labelled as percentages. For each highlighted point it draws two custom
 * markers: one placed by the right content edge at the point's height, and one on the bottom
 * content edge at the point's x. init swaps in custom right-axis and x-axis renderers, and
 * initChart styles the axes and installs the markers. setProfitData turns ProfitBean items into
 * entries at x positions 0, 1, 2 and so on, keeping each bean in entry.data so that drawMarkers
 * can read its y and x back. Both marker fields are lateinit, so initChart or setMarker has to run
 * before any highlight is drawn.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.zenvora.quotechart.R
import com.zenvora.quotechart.base.BaseChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.formatter.XAxisValueFormatter
import com.zenvora.quotechart.markerview.ProfitMarkerBottomView
import com.zenvora.quotechart.markerview.ProfitMarkerView
import com.zenvora.quotechart.model.ProfitBean
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.renderer.ChartYAxis
import com.zenvora.quotechart.renderer.KlineChartXAxisRenderer
import com.zenvora.quotechart.renderer.ProfitChartYAxisRenderer
import com.zenvora.quotechart.utils.movePointToRight
import java.text.DecimalFormat

class ProfitChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseChart(context, attrs, defStyleAttr) {

    companion object {
        /**
         * This one label names the data set when it is created, finds it again in getFirstDataSet,
         * and is passed to XAxisValueFormatter.
         */
        const val DATA_SET_LABEL_PROFIT = "profit"
    }

    /**
     * These are assigned only in setMarker, and drawMarkers reads them for every highlight.
     */
    private lateinit var markerRight: ProfitMarkerView
    private lateinit var markerBottom: ProfitMarkerBottomView

    override fun init() {
        super.init()
        // The ProfitChartYAxisRenderer below casts mAxisRight to ChartYAxis, so the axis must be
        // replaced before that renderer is built.
        mAxisRight = ChartYAxis(YAxis.AxisDependency.RIGHT)
        mRightAxisTransformer = getRendererRightYAxis().transformer
        mLeftAxisTransformer = getRendererLeftYAxis().transformer
        // 渲染右侧
        mAxisRendererRight = ProfitChartYAxisRenderer(
            mViewPortHandler,
            mAxisRight as ChartYAxis,
            mRightAxisTransformer,
            true
        )
        // The labels use the left transformer, which matches the LEFT axis dependency given to the
        // data set in createLineDataSet.
        mXAxisRenderer = KlineChartXAxisRenderer(
            mViewPortHandler,
            xAxis,
            mLeftAxisTransformer,
            this
        ).apply {
            setLableColor(Color.parseColor("#98A0B3"))
        }
    }

    /**
     * showLable switches the day-type x formatter and the labels on both axes, while grid lines
     * stay on either way.
     */
    fun initChart(showLable: Boolean = false) {
        setDrawBorders(true)
        setScaleEnabled(false)
        setMarker(
            ProfitMarkerView(context),
            ProfitMarkerBottomView(context)
        )

        if (showLable) {
            xAxis.valueFormatter =
                XAxisValueFormatter(
                    this,
                    TimeType.TIME_KLINE_DAY,
                    DATA_SET_LABEL_PROFIT
                )
        }
        xAxis.setDrawLabels(showLable)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(false)
        xAxis.gridColor = ThemeConfig.themeConfig.common.gridline_color

        description.isEnabled = false
        axisLeft.isEnabled = false
        axisRight.isEnabled = true
        // Passing true forces exactly five labels spread evenly from the axis minimum to its
        // maximum.
        axisRight.setLabelCount(5, true)
        axisRight.setDrawLabels(showLable)
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawGridLines(true)
        axisRight.gridColor = ThemeConfig.themeConfig.common.gridline_color
        axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        // The % pattern multiplies by 100, so a value of 0.1234 is shown as "12.34%".
        axisRight.valueFormatter =
            IAxisValueFormatter { value, axis ->
                DecimalFormat("#0.00%").format(value)
            }
    }

    fun setMarker(markerRight: ProfitMarkerView, markerBottom: ProfitMarkerBottomView) {
        this.markerRight = markerRight
        this.markerBottom = markerBottom
    }

    /**
     * This replaces the library's single-marker drawing. A highlight whose entry cannot be found
     * ends the whole loop, while a point outside the content area only skips that highlight.
     */
    override fun drawMarkers(canvas: Canvas?) {
        if (!isDrawMarkersEnabled || !valuesToHighlight()) return

        for (index in mIndicesToHighlight.indices) {
            val highlight = mIndicesToHighlight[index]
            val entry = mData.getEntryForHighlight(mIndicesToHighlight[index]) ?: return
            val pos = getMarkerPosition(highlight)
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue
            // The cast holds for entries built by toLineSetValues, which store their ProfitBean in
            // entry.data.
            val data = entry.data as ProfitBean

            val markerRighPosX = mViewPortHandler.contentRight()
            markerRight.setData(data.y)
            markerRight.refreshContent(entry, mIndicesToHighlight[index])
            // UNSPECIFIED specs let the view size itself to the content that refreshContent has
            // just set, and layout then fixes the width and height that the draw call below reads.
            markerRight.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                )
            )
            markerRight.layout(
                0,
                0,
                markerRight.measuredWidth,
                markerRight.measuredHeight
            )
            markerRight.draw(
                canvas,
                markerRighPosX - markerRight.width / 2,
                pos[1] + markerRight.height / 2
            )
            markerBottom.setTime(data.x)
            markerBottom.refreshContent(entry, mIndicesToHighlight[index])
            markerBottom.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                )
            )
            markerBottom.layout(
                0,
                0,
                markerBottom.measuredWidth,
                markerBottom.measuredHeight
            )

            // The x passed for the bottom marker is kept at least offset away from both content
            // edges. With content 0..1000 and a width of 120, offset is 60: pos x 970 is drawn at
            // 940, 40 is drawn at 60, and 500 stays at 500.
            val offset = markerBottom.width / 2
            if (mViewPortHandler.contentRight() - pos[0] <= offset) {
                //偏移到左边一点
                markerBottom.draw(
                    canvas,
                    mViewPortHandler.contentRight() - offset.toFloat(),
                    mViewPortHandler.contentBottom()
                )
            } else {
                if (pos[0] - mViewPortHandler.contentLeft() <= offset) {
                    markerBottom.draw(
                        canvas,
                        mViewPortHandler.contentLeft() + offset.toFloat(),
                        mViewPortHandler.contentBottom()
                    )
                } else {
                    markerBottom.draw(
                        canvas,
                        pos[0],
                        mViewPortHandler.contentBottom()
                    )
                }
            }
        }
    }


    /**
     * The first call builds a CombinedData holding one LineData. Later calls only swap the values
     * of the existing "profit" set, so the styling from createLineDataSet is kept. Both notify
     * calls run in each branch so the data and the chart recompute their bounds.
     */
    fun setProfitData(
        profitData: ArrayList<ProfitBean>,
        showLable: Boolean = false
    ) {
        val profitList = toLineSetValues(profitData)
        if (data == null || data.dataSetCount <= 0) {
            val dataSets = mutableListOf<ILineDataSet>().apply {
                add(createLineDataSet(profitList, DATA_SET_LABEL_PROFIT, showLable))
            }
            val lineData = LineData(dataSets)
            data = CombinedData().apply {
                setData(lineData)
            }
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            (getFirstDataSet() as LineDataSet).values = profitList
            data.notifyDataChanged()
            notifyDataSetChanged()
        }
        movePointToRight(this)
    }

    /**
     * The library's getDataSetByLabel is called with ignorecase true. The method returns null when
     * there is no line data or it holds no sets.
     */
    private fun getFirstDataSet(): DataSet<Entry>? {
        return if (lineData != null && lineData.dataSetCount > 0) {
            lineData.getDataSetByLabel(DATA_SET_LABEL_PROFIT, true) as? DataSet<Entry>
        } else null
    }

    private fun createLineDataSet(
        lineSetValues: ArrayList<Entry>?,
        lable: String,
        showLable: Boolean
    ): ILineDataSet {
        return LineDataSet(lineSetValues, lable).apply {
            disableDashedLine()
            // The fill formatter below reads the minimum of this same left axis, even though
            // initChart hides that axis.
            axisDependency = YAxis.AxisDependency.LEFT
            color = ContextCompat.getColor(
                context,
                if (showLable) R.color.line_red else R.color.line_blue
            )
            setDrawCircles(false)
            setDrawIcons(false)
            lineWidth = 1f
            highlightLineWidth = 0.5f
            // The highlight line is drawn as 5px dashes with 5px gaps and no phase.
            enableDashedHighlightLine(5f, 5f, 0f)
            highLightColor = Color.parseColor("#F5F22D2D")
            isHighlightEnabled = true
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setDrawFilled(true)
            // The area is filled from the line down to the left axis minimum.
            fillFormatter =
                IFillFormatter { dataSet: ILineDataSet?, dataProvider: LineDataProvider? -> axisLeft.axisMinimum }

            fillDrawable = ContextCompat.getDrawable(
                context,
                if (showLable) R.drawable.fill_red else R.drawable.fill_blue
            )
            setDrawHighlightIndicators(true)
            setDrawValues(false)
        }
    }

    /**
     * The x value is the item's index in the list, so beans [a, b, c] get x 0, 1, 2, and the
     * bean's own x is only read back for the bottom marker's time.
     */
    private fun toLineSetValues(profits: ArrayList<ProfitBean>): ArrayList<Entry> {
        var index = 0F
        return arrayListOf<Entry>().apply {
            profits.forEach {
                val entry = Entry(
                    index++,
                    it.y,
                    null
                )
                entry.data = it
                add(entry)
            }
        }
    }
}
