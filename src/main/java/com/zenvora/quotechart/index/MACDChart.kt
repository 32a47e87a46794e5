/*
 * Draws MACD as one bar series plus two lines under a candle chart. setNewData computes the whole
 * series with MACDEntity, using the SHORT, LONG and M lengths. For each bar it makes one bar entry
 * and two line entries at x equal to the bar's index, and it stores the values on the bar as
 * macdData, with a sign marker in barColor. The first call builds a CombinedData that holds both
 * BarData and LineData; later calls find the existing sets by label and replace their values.
 * setLoadMoreData puts the held klines after a copy of the incoming bars and recomputes
 * everything.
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.chart.AuxiliaryChart
import com.zenvora.quotechart.entity.MACDEntity
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.MacdData
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace

class MACDChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    override fun initChart() {
        super.initChart()
        axisLeftBar.baseValue = 0F
    }

    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        // Working on a copy leaves the caller's list unchanged while the held klines are added
        // after the new bars.
        val dataNew = ArrayList(quoteInfo)
        dataNew.addAll(klines)
        setNewData(dataNew)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val macd = MACDEntity(quoteInfo, SHORT, LONG, M)
        // The loop below indexes the MACDEntity arrays by position in klines, so klines must match
        // quoteInfo in length and order.
        replace(klines, quoteInfo)
        val macdEntries: MutableList<BarEntry> = ArrayList()
        val deaEntries: MutableList<Entry> = ArrayList()
        val difEntries: MutableList<Entry> = ArrayList()
        klines.forEachIndexed { index, kline ->
            val macdValue = macd.macd[index]
            // The sign marker is 1F for zero or positive values and -1F for negative ones. For
            // example, 0.0 gives 1F and -0.02 gives -1F. It is kept on the bar and passed into the
            // bar entry.
            kline.barColor = if (macdValue >= 0) 1F else -1F
            val barEntry = BarEntry(
                index.toFloat(),
                macdValue,
                kline,
                kline.barColor
            )
            macdEntries.add(
                barEntry
            )
            val deaValue = macd.dea[index]
            deaEntries.add(
                Entry(
                    index.toFloat(),
                    deaValue,
                    kline
                )
            )
            val difValue = macd.dif[index]
            difEntries.add(
                Entry(
                    index.toFloat(),
                    difValue,
                    kline
                )
            )
            kline.macdData = MacdData(macdValue, deaValue, difValue)
        }
        // The sets are built only when there is no data or no entries. Otherwise a second set per
        // label would be added next to the first.
        if (data === null || data.entryCount <= 0) {
            val barDataSet = createBarDataSet(macdEntries, DATA_SET_LABEL_MACD)
            val barData = BarData(barDataSet)
            barData.isHighlightEnabled = true
            val dataSets: MutableList<ILineDataSet> = ArrayList()
            dataSets.add(createLineDataSet(deaEntries, DATA_SET_LABEL_DIF, red))
            dataSets.add(
                createLineDataSet(
                    difEntries,
                    DATA_SET_LABEL_DEA, blue
                )
            )
            val lineData = LineData(dataSets)
            // Each bar takes half of the one-unit spacing between x positions.
            barData.barWidth = 0.5F
            val combinedData = CombinedData()
            // Separate setData overloads fill the bar part and the line part of the same
            // CombinedData.
            combinedData.setData(barData)
            combinedData.setData(lineData)
            data = combinedData
            // An empty quoteInfo makes last() throw.
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            // The label lookup ignores case. A set that is not found comes back as null, and the
            // cast then throws.
            val macdDataSet = barData.getDataSetByLabel(
                DATA_SET_LABEL_MACD, true
            ) as BarDataSet
            val difLineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_DIF, true
            ) as LineDataSet
            val deaLineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_DEA, true
            ) as LineDataSet
            macdDataSet.values = macdEntries
            difLineDataSet.values = deaEntries
            deaLineDataSet.values = difEntries
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            // The data and the chart are both notified, so bar and line bounds are recomputed
            // before the redraw.
            notifyDataSetChanged()
        }
    }

    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        // A bar gets no MACD text until setNewData has filled its macdData.
        klineQuote.macdData?.let {
            setDescriptionCustom(zbcolor, arrayListOf("DEA:${FormatUtil.float2Str(it.dea)}", "DIF:${FormatUtil.float2Str(it.dif)}", "MACD:${FormatUtil.float2Str(it.macd)}"))
        }
    }


    companion object {
        /**
         * These lengths are passed to MACDEntity in the order SHORT, LONG, M.
         */
        const val M = 9

        const val SHORT = 12

        const val LONG = 26

        const val DATA_SET_LABEL_MACD = "macd"

        const val DATA_SET_LABEL_DIF = "dif"

        const val DATA_SET_LABEL_DEA = "dea"

    }

}
