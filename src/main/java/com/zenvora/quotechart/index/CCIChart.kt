/*
 * Plots a CCI line, computed by CCIEntity with CCIN, under the kline chart. setNewData recomputes
 * the whole series and stores each value on its bar. On the first fill it builds the single "cci"
 * line set; after that it swaps that set's points. setLoadMoreData reaches the same path by
 * putting older bars in front. updateDesText reads the value back from the bar it is given.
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
import com.zenvora.quotechart.entity.CCIEntity
import com.zenvora.quotechart.model.CciData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace

class CCIChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(
    context, attrs, defStyleAttr
) {
    companion object {
        //线数据图的标签
        const val DATA_SET_LABEL_CCI = "cci"
        const val CCIN: Int = 14
    }


    /**
     * Older bars go first: 5 loaded bars plus 100 held ones give a 105-bar list with the new bars
     * at x 0 to 4, and the whole series is recomputed.
     */
    override fun setLoadMoreData(quoteInfo: java.util.ArrayList<KlineQuote>): Boolean {
        val dataCollator = ArrayList(quoteInfo)
        dataCollator.addAll(klines)
        setNewData(dataCollator)
        return true
    }

    override fun setNewData(quoteInfo: java.util.ArrayList<KlineQuote>) {
        // The loop below reads ccIs by bar index, so it needs one value per bar.
        val cci = CCIEntity(quoteInfo, CCIN)
        klines.replace(quoteInfo)
        val cciEntries = ArrayList<Entry>()
        for (i in 0 until klines.size) {
            val quote = klines[i]
            val cciValue = cci.ccIs[i]
            cciEntries.add(
                Entry(i.toFloat(), cciValue, quote)
            )
        // Kept on the bar so the description can show the value of whichever bar is passed in.
        quote.cciData = CciData(cci.ccIs[i])

        }
        // Both branches read quoteInfo.last(), which throws on an empty list.
        if (data == null || (data?.entryCount ?: 0) <= 0) {
            val dataSets: ArrayList<ILineDataSet> =
                arrayListOf(createLineDataSet(cciEntries, DATA_SET_LABEL_CCI, blue))
            val lineData = LineData(dataSets)
            val combinedData = CombinedData()
            combinedData.setData(lineData)
            data = combinedData
            updateDesText(quoteInfo.last())
            data!!.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            val lineDataSet =
                lineData.getDataSetByLabel(DATA_SET_LABEL_CCI, true) as LineDataSet
            lineDataSet.values = cciEntries
            updateDesText(quoteInfo.last())
            data!!.notifyDataChanged()
            notifyDataSetChanged()
        }
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        klineQuote.cciData?.apply {
            setDescriptionCustom(
                    blue, "CCI14:${
                    FormatUtil.float2Str (
                    this.cci14
                )
                    }"
            )        }
    }

    /**
     * Returns true without changing the chart.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

}
