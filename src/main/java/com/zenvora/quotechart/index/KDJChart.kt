/*
 * Draws the KDJ indicator as three lines under a candle chart, built on AuxiliaryChart. setNewData
 * hands the whole bar list to KDJEntity and writes each bar's K, D and J values into the chart
 * entries and into the bar's kdjData. On the first call it builds the chart data; on later calls
 * it swaps the values of the existing line sets, found by label. setLoadMoreData joins the
 * incoming bars in front of the held klines and redraws everything through setNewData, and
 * updateDesText reads the kdjData that setNewData stored.
 */
package com.zenvora.quotechart.index

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.chart.AuxiliaryChart
import com.zenvora.quotechart.entity.KDJEntity
import com.zenvora.quotechart.model.KdjData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace

/**
 * 描述 KDJ指标
 */
class KDJChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    override fun initChart() {
        super.initChart()
        // Left axis labels carry the "%" unit.
        axisLeftBar.useLabelUnit("%")
    }

    companion object {
        const val DATA_SET_LABEL_K = "k"
        const val DATA_SET_LABEL_D = "d"
        const val DATA_SET_LABEL_J = "j"

        /**
         * These are passed to KDJEntity in the order KDJN, KDJM1, KDJM2, and changing any of them
         * changes every computed value.
         */
        const val KDJN = 9

        const val KDJM1 = 3

        const val KDJM2 = 3
    }

    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        // The held klines go after the incoming bars, so the whole series is recomputed. The
        // caller's own list grows here, because no copy is made.
        quoteInfo.addAll(klines)
        setNewData(quoteInfo)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val kdjEntity = KDJEntity(quoteInfo, KDJN, KDJM1, KDJM2)
        // The loop walks klines but reads kdjEntity by index, so after this call klines must hold
        // the same bars as quoteInfo, in the same order.
        replace(klines, quoteInfo)
        val kEntries: MutableList<Entry> = ArrayList()
        val dEntries: MutableList<Entry> = ArrayList()
        val jEntries: MutableList<Entry> = ArrayList()
        // Each bar gives one entry per line at x equal to its index, and the bar itself is the
        // entry's data.
        klines.forEachIndexed { index, kline ->
            val k = kdjEntity.k[index]
            kEntries.add(
                Entry(
                    index.toFloat(),
                    k,
                    kline
                )
            )
            val d = kdjEntity.d[index]
            dEntries.add(
                Entry(
                    index.toFloat(),
                    d,
                    kline
                )
            )
            val j = kdjEntity.j[index]
            jEntries.add(
                Entry(
                    index.toFloat(),
                    j,
                    kline
                )
            )
            kline.kdjData = KdjData(k, d, j)
        }
        // On the first load, or when the chart is empty, the three line sets are built. Later
        // calls keep those sets and only replace their values, so there is still one set per
        // label.
        if (data === null || data.entryCount <= 0) {
            val dataSets: MutableList<ILineDataSet> = ArrayList()
            dataSets.add(createLineDataSet(kEntries, DATA_SET_LABEL_K, blue))
            dataSets.add(createLineDataSet(dEntries, DATA_SET_LABEL_D, red))
            dataSets.add(createLineDataSet(jEntries, DATA_SET_LABEL_J, yellow))
            val lineData = LineData(dataSets)
            val combinedData = CombinedData()
            combinedData.setData(lineData)
            data = combinedData
            // This shows the newest bar's values; an empty quoteInfo makes last() throw.
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            // The label lookup ignores case. If no set matches, null comes back and the cast
            // throws.
            val kLineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_K, true
            ) as LineDataSet
            val dLineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_D, true
            ) as LineDataSet
            val jLineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_J, true
            ) as LineDataSet
            kLineDataSet.values = kEntries
            dLineDataSet.values = dEntries
            jLineDataSet.values = jEntries
            updateDesText(quoteInfo.last())
            // Both the data and the chart are notified, so ranges are recomputed before the
            // redraw.
            data.notifyDataChanged()
            notifyDataSetChanged()
        }
    }

    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        // A bar without kdjData gets no K/D/J text beyond what the base class writes.
        klineQuote.kdjData?.let {
            setDescriptionCustom(zbcolor, arrayListOf("K:${FormatUtil.float2Str(it.k)}", "D:${FormatUtil.float2Str(it.d)}", "J:${FormatUtil.float2Str(it.j)}"))
        }
    }
}
