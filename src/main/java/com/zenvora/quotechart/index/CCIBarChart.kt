/*
 * Computes a 14-period CCI series from kline quotes and draws it twice in one auxiliary chart: as
 * bars flagged by sign and as a line over the same points. setNewData stores the quotes into
 * klines and builds both entry lists. It also attaches a CciData to each quote. It then refills
 * the labelled sets or builds a new CombinedData holding both bar and line data. The description
 * is refreshed from the last quote before redraw.
 */
package com.zenvora.quotechart.index

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.chart.AuxiliaryChart
import com.zenvora.quotechart.entity.CCIEntity
import com.zenvora.quotechart.model.CciData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace
import kotlin.jvm.JvmOverloads

/**
 * CCI 柱状图
 */
class CCIBarChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    companion object {
        const val CCIN = 14
        const val DATA_SET_LABEL_CCI = "cci_bar"
        const val DATA_SET_LABEL_CCI_LINE = "cci_line"
    }

    /**
     * Copies the caller's list and then appends the held klines, so the incoming quotes take the
     * lowest x positions.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        val newList = ArrayList(quoteInfo)
        newList.addAll(klines)
        setNewData(newList)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        klines.replace(quoteInfo)
        val cci = CCIEntity(quoteInfo, CCIN)
        val barEntries = ArrayList<BarEntry>()
        val lineEntries = ArrayList<Entry>()

        for (index in klines.indices) {
            val item = klines[index]
            //非负值为 1，负值为 -1，用于区分柱子颜色
            val color = if (cci.ccIs[index].compareTo(0f) >= 0) 1f else -1f
            item.barColor = color
            // The same sign flag goes both onto the quote and into the bar entry, so the two agree
            // for each index.
            barEntries.add(BarEntry(index.toFloat(), cci.ccIs[index], item, color))
            lineEntries.add(Entry(index.toFloat(), cci.ccIs[index], item))
            item.cciData = CciData(cci.ccIs[index])
        }
        if (data != null && data.entryCount > 0) {
            // On refresh the bar set ("cci_bar") and the line set ("cci_line") are refilled.
            val set = barData.getDataSetByLabel(DATA_SET_LABEL_CCI, true) as BarDataSet
            set.values = barEntries
            val lineSet = lineData.getDataSetByLabel(DATA_SET_LABEL_CCI_LINE, true) as LineDataSet
            lineSet.values = lineEntries
            // last() throws NoSuchElementException when quoteInfo is empty, so at least one quote
            // is needed here and on the first-load path.
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
            return
        }
        val dataSetLines = java.util.ArrayList<ILineDataSet>()
        // The line set gets 0 as its colour argument rather than one of the named colours.
        dataSetLines.add(createLineDataSet(lineEntries, DATA_SET_LABEL_CCI_LINE, 0))
        val lineData = LineData(dataSetLines)

        val dataSets = java.util.ArrayList<IBarDataSet>()
        dataSets.add(createBarDataSet(barEntries, DATA_SET_LABEL_CCI))

        //生成最终数据
        val barData = BarData(dataSets)
        // Bar width is measured in x-axis units, and entries sit one unit apart, so each bar
        // covers half the gap between neighbours.
        barData.barWidth = 0.5f

        //复合数据
        val combinedData = CombinedData()
        // Bar and line data go into the same CombinedData, so both share the same x positions and
        // axes.
        combinedData.setData(barData)
        combinedData.setData(lineData)
        //给图表设置数据
        this.data = combinedData
        updateDesText(quoteInfo.last())
        data.notifyDataChanged()
        notifyDataSetChanged()
    }


    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)

        // Only quotes already tagged by setNewData add the cci14 value, formatted by FormatUtil.
        if (klineQuote.cciData != null) {
            setDescriptionCustom(
                blue,
                "相对强弱:${FormatUtil.float2Str(klineQuote.cciData!!.cci14)}"
            )
        }
    }

    /**
     * Reports true for a live quote without recomputing CCI.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }
}
