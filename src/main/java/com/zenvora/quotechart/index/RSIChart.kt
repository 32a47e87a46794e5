/*
 * Draws RSI lines for 6-bar and 12-bar windows on a fixed 0 to 100 axis. setNewData refreshes the
 * held klines and computes both series with the calcRsi extension at the bottom. It stores the two
 * values on each bar as rsiData and feeds them to two line sets, which are built once and
 * afterwards updated by label. setLoadMoreData puts the held bars after a copy of the incoming
 * ones and recomputes everything, and updateDesText shows the stored values of one bar.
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
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.RsiData
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace

/**
 * 描述 RSI
 */
class RSIChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {
    override fun initChart() {
        super.initChart()
        axisLeftBar.useLabelUnit("%")
        // The fixed 0 to 100 range matches calcRsi, whose formula 100 * rs / (1 + rs) with rs > 0
        // stays between 0 and 100.
        axisLeftBar.axisMinimum = 0f
        axisLeftBar.axisMaximum = 100f
    }

    companion object {
        const val DATA_SET_LABEL_RSI6 = "rsi6"
        const val DATA_SET_LABEL_RSI12 = "rsi12"
    }

    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        val dataNew = ArrayList(quoteInfo)
        dataNew.addAll(klines)
        setNewData(dataNew)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        replace(klines, quoteInfo)
        val rsi6Entries: MutableList<Entry> = ArrayList()
        val rsi12Entries: MutableList<Entry> = ArrayList()
        // Both series are computed on quoteInfo while the loop walks klines, so the two lists must
        // match in length and order.
        val rsi6Data = quoteInfo.calcRsi(6)
        val rsi12Data = quoteInfo.calcRsi(12)
        klines.forEachIndexed { index, kline ->
            kline.rsiData = RsiData(rsi12Data[index], rsi6Data[index])
            rsi6Entries.add(
                Entry(
                    index.toFloat(),
                    rsi6Data[index],
                    kline
                )
            )
            rsi12Entries.add(
                Entry(
                    index.toFloat(),
                    rsi12Data[index],
                    kline
                )
            )
        }
        // The line sets are built only on the first load or when the chart is empty; later calls
        // reuse them.
        if (data == null || data.entryCount <= 0) {
            val dataSets: MutableList<ILineDataSet> = ArrayList()
            dataSets.add(createLineDataSet(rsi6Entries, DATA_SET_LABEL_RSI6, red))
            dataSets.add(createLineDataSet(rsi12Entries, DATA_SET_LABEL_RSI12, blue))
            val lineData = LineData(dataSets)
            val combinedData = CombinedData()
            combinedData.setData(lineData)
            data = combinedData
            // An empty quoteInfo makes last() throw.
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            // The label lookup ignores case, and the cast throws if a set is missing.
            val rsi6LineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_RSI6, true
            ) as LineDataSet
            val rsi12LineDataSet = lineData.getDataSetByLabel(
                DATA_SET_LABEL_RSI12, true
            ) as LineDataSet
            rsi6LineDataSet.values = rsi6Entries
            rsi12LineDataSet.values = rsi12Entries
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
        }
    }

    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        klineQuote.rsiData?.let {
            // The third text slot is left empty because only two RSI values are shown.
            setDescriptionCustom(zbcolor, arrayListOf("RSI12:${FormatUtil.float2Str(it.rsi12)}", "RSI6:${FormatUtil.float2Str(it.rsi6)}", ""))
        }
    }
}

/**
 * Returns one value per bar, in order. The first n - 1 bars get 0. Each later bar uses the last n
 * bars, and each of those counts its own change from preClPri to clPri, so the window covers n
 * price changes. Example with n = 6: gains summing 6 and losses summing 3 give av = 1, bv = 0.5,
 * rs = 2 and RSI = 100 * 2 / 3 ≈ 66.67, the same as 100 * gains / (gains + losses). Each window is
 * summed anew, so the cost grows with the list size times n.
 */
fun List<KlineQuote>.calcRsi(n: Int): List<Float> {

    val rsiList = mutableListOf<Float>()
    // Last computed value, repeated when the current window has no gains or no losses
    var rsi = 0F

    forEachIndexed { index, klineQuote ->
        if (index < n - 1) {
            // Writing 0 here keeps the result the same length as the bar list, so callers can
            // index it by bar.
            rsiList.add(0F)
        } else {

            var sumA = 0F
            var sumB = 0F

            for (i in index - n + 1..index) {
                val quote = this[i]
                // A bar that did not change adds to neither sum.
                if (quote.preClPri < quote.clPri) {
                    sumA += (quote.clPri - quote.preClPri)
                }
                if (quote.preClPri > quote.clPri) {
                    sumB += (quote.preClPri - quote.clPri)
                }
            }

            val av = sumA / n
            val bv = sumB / n

            val rs = av / bv
            // For example, a window of six rising bars has sumB = 0, so that bar takes the earlier
            // value instead of 100.
            if (av != 0f && sumB != 0f) {
                rsi = 100 * rs / (1 + rs)
            }

            rsiList.add(rsi)

        }

    }
    return rsiList
}
