/*
 * Draws a sub-indicator as range lines, one per group of the indicator chosen by tabPosition.
 * toGroupValues does the core work: it resets klines to the given bars, picks each bar's sub-lines
 * for the tab and builds one LineRangeEntry list per group. setNewData creates sets labelled
 * DATA_SET_SUB_1, DATA_SET_SUB_2 and so on the first time and later replaces their values by
 * label. setLoadMoreData joins older bars in front through addLineRangeData, and updateDesText
 * builds the description from the same per-tab sub-lines.
 */
package com.zenvora.quotechart.index

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.customdata.LineRangeData
import com.github.mikephil.charting.customdata.LineRangeEntry
import com.github.mikephil.charting.customdata.datasets.ILineRangeDateSet
import com.github.mikephil.charting.customdata.datasets.LineRangeDataSet
import com.github.mikephil.charting.data.CombinedData
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.chart.AuxiliaryChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.getDrawableList
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.replace
import kotlin.math.ceil

class IndexChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(
    context, attrs, defStyleAttr
) {
    /**
     * Index into each bar's subs and into KlineDataProvider.getSubLineRange; set by setNewData and
     * reused by load-more and description updates.
     */
    private var tabPosition = 0
    /**
     * Colors and texts collected by updateDesText for setDescriptionCustom; both are cleared at
     * the start of every call.
     */
    private val lineColor: ArrayList<Int> = arrayListOf()
    private val lable: ArrayList<String> = arrayListOf()
    /**
     * Holds the latest page; addLineRangeData appends klines to it, so after a load it holds the
     * whole series, older bars first.
     */
    private val mQuoteInfo = arrayListOf<KlineQuote>()

    override fun initChart() {
        super.initChart()
        axisLeftBar.baseValue = 0f
    }

    /**
     * Returns false only when there was no chart data yet and the page was drawn as fresh data; an
     * empty page turns off further loading and returns true.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        mQuoteInfo.replace(quoteInfo)
        if (quoteInfo.isEmpty()) {
            setLoadMoreEnabled(false)
        } else {
            if (data == null || data.dataSetCount == 0) {
                setNewData(this.mQuoteInfo, tabPosition)
                return false
            }
            addLineRangeData(this.mQuoteInfo, tabPosition)
            setVisibleXRange(80f, 10f)
            data!!.notifyDataChanged()
            notifyDataSetChanged()
        }
        return true
    }

    private fun addLineRangeData(quoteInfo: ArrayList<KlineQuote>, tabPosition: Int) {
        // This must run before toGroupValues replaces klines with the list: a 50-bar page plus 200
        // held bars gives 250 bars, and the held ones move to x 50 to 249.
        quoteInfo.addAll(klines)
        val groupValues = toGroupValues(quoteInfo, tabPosition)
        if (groupValues.isNotEmpty()) {
            // Each group needs an existing set with the matching 1-based label; a missing one
            // makes the non-null cast throw.
            for ((index, values) in groupValues.withIndex()) {
                (lineRangeData.getDataSetByLabel("DATA_SET_SUB_" + (index + 1), true) as LineRangeDataSet).values =
                    values
            }
        }
    }

    /**
     * Stored first so later load-more and description calls read the same sub-indicator.
     */
    fun setNewData(quoteInfo: ArrayList<KlineQuote>, tabPosition: Int) {
        this.tabPosition = tabPosition
        val groupValues = toGroupValues(quoteInfo, tabPosition)
        // A first fill creates one set per group; otherwise the styled sets stay and only their
        // points change. Both branches end with movePointToRight.
        if (data == null || (data?.entryCount ?: 0) <= 0) {
            val lineRangeDataSets: ArrayList<ILineRangeDateSet> = arrayListOf()
            if (groupValues.isNotEmpty()) {
                for ((index, value) in groupValues.withIndex()) {
                    lineRangeDataSets.add(createLineRangeDataSet(value, "DATA_SET_SUB_" + (index + 1)))
                }
            }
            val lineRangeData = LineRangeData(lineRangeDataSets)
            val combinedData = CombinedData()
            combinedData.setData(lineRangeData)
            data = combinedData
            data!!.notifyDataChanged()
            notifyDataSetChanged()
            movePointToRight(this)
        } else {
            if (groupValues.isNotEmpty()) {
                for ((index, values) in groupValues.withIndex()) {
                    (lineRangeData.getDataSetByLabel("DATA_SET_SUB_" + (index + 1), true) as LineRangeDataSet).values =
                        values
                }
            }
            data!!.notifyDataChanged()
            notifyDataSetChanged()
            movePointToRight(this)
        }
    }

    private fun toGroupValues(
        quoteInfo: ArrayList<KlineQuote>,
        tabPosition: Int
    ): ArrayList<ArrayList<LineRangeEntry>> {
        // Side effect: every caller also resets the chart's bar list here.
        klines.replace(quoteInfo)
        val groupValues: ArrayList<ArrayList<LineRangeEntry>> = arrayListOf()
        // The group count comes from the provider's ranges for the tab, not from the bars; a null
        // result gives no groups and no entries.
        KlineDataProvider.getSubLineRange(tabPosition)?.apply {
            forEach { _ ->
                groupValues.add(arrayListOf())
            }
        }
        for (x in quoteInfo.indices) {
            val quote = quoteInfo[x]
            // Also stores the chosen sub-lines on the bar, where updateDesText reads them again.
            quote.sub = quote.subs?.get(tabPosition)
            val subLines = quote.sub
            // subLines[i] is read by group index, so each quote needs at least as many items as there
            // are groups. Quotes without points are skipped, so x stays the bar index rather than
            // the list position.
            groupValues.forEachIndexed { i, lineRangeEntries ->
                if (subLines != null && subLines.isNotEmpty()) {
                    val points = subLines[i].points
                    // A sub-line without points adds no entry, leaving a gap in that group at this
                    // x.
                    if (points != null) {
                        var y = points.y
                        // no explicit value: use the middle of the high/low range
                        if (y.toDouble() == 0.0) {
                            // only an exact zero counts as missing:
                            // y=0, h=10, l=4 gives 7.
                            y = (points.h + points.l) / 2
                        }
                        val color = points.color.y
                        val high = points.h
                        val low = points.l
                        val colorType = points.color._r
                        val tip = points.tip
                        // Entries with a tip also carry its p, text and i fields.
                        if (tip != null) {
                            lineRangeEntries.add(
                                LineRangeEntry(
                                    x.toFloat(),
                                    y.toFloat(),
                                    quote,
                                    color,
                                    high,
                                    low,
                                    colorType,
                                    tip.p,
                                    tip.text,
                                    tip.i
                                )
                            )
                        } else {
                            lineRangeEntries.add(
                                LineRangeEntry(
                                    x.toFloat(),
                                    y.toFloat(),
                                    quote,
                                    color,
                                    high,
                                    low,
                                    colorType
                                )
                            )
                        }
                    }
                }
            }

        }
        return groupValues

    }

    private fun createLineRangeDataSet(
        lineRange: ArrayList<LineRangeEntry>,
        lable: String
    ): ILineRangeDateSet {
        val lineRangeDataSet = LineRangeDataSet(lineRange, lable)
        lineRangeDataSet.apply {
            axisDependency = YAxis.AxisDependency.LEFT
            setHighlightEnabled(true) //开启点击显示
            setDrawVerticalHighlightIndicator(true) //显示纵向指示线
            setDrawHorizontalHighlightIndicator(false) //不显示横向指示线
            highlightLineWidth = 1f //指示线宽度
            highLightColor = ThemeConfig.themeConfig.kline.high_light_color
            setBitmap(getDrawableList(context))
        }
        return lineRangeDataSet
    }


    /**
     * Unselected hides the description. Selected: each sub-line not marked isHideLabel enables it,
     * adds its label color if set and, if it has points, a "name:value" text rounded up: y 12.3
     * gives "name:13", y -2.5 gives "name:-2".
     */
    fun updateDesText(isSelected: Boolean, klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        lineColor.clear()
        lable.clear()
        if (klineQuote.subs != null) {
            klineQuote.subs?.apply {
                if (this.isNotEmpty()) {
                    klineQuote.sub = this.get(tabPosition)
                    if (isSelected) {
                        klineQuote.sub.also {
                            for ((i, data) in it.withIndex()) {
                                val sub = klineQuote.sub?.get(i)
                                val points = sub?.points
                                if (!data.isHideLabel) {
                                    description.apply {
                                        isEnabled = true
                                    }
                                    if (!TextUtils.isEmpty(data.labelColor)) {
                                        lineColor.add(Color.parseColor(data.labelColor))
                                    }
                                    points?.apply {
                                        lable.add("${data.name}:${ceil(y).toInt()}")
                                    }
                                }
                            }
                        }
                        // With no colors collected nothing is set, and the description keeps its
                        // earlier state and text.
                        if (lineColor.size == 0) {
                            return
                        }
                        setDescriptionCustom(lineColor, lable)
                    } else {
                        description.apply {
                            isEnabled = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true without updating the chart.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

    /**
     * Empty body; data arrives only through the overload that takes a tab position.
     */
    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {

    }


}
