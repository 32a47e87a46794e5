/*
 * Computes a six-period BIAS series from kline quotes and draws it as one blue line in an
 * auxiliary chart. Both setNewData and setLoadMoreData go through getEntities. getEntities builds
 * the series, stores the quotes into klines and writes each point's value back onto its quote as
 * biasData. The first load builds a new CombinedData; later loads only swap the values of the
 * existing "bias" set.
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
import com.zenvora.quotechart.entity.BIASEntity
import com.zenvora.quotechart.model.BiasData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.replace
import kotlin.jvm.JvmOverloads

/**
 * BIAS 乖离率
 */
class BIASChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    companion object {
        const val DATA_SET_LABEL_BIAS = "bias"
        const val BIASN = 6
    }

    /**
     * Copies the incoming page and then appends the held klines after it, so the incoming quotes
     * take the lowest indices and the caller's list is left unchanged.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        val newList = ArrayList(quoteInfo)
        newList.addAll(klines)
        setNewData(newList)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val entityEntries = getEntities(quoteInfo)
        // Once the chart holds entries, the set found by label (ignoring case) just gets the new
        // values instead of being rebuilt.
        if (data != null && data.entryCount > 0) {
            val set1 = lineData.getDataSetByLabel(DATA_SET_LABEL_BIAS, true) as LineDataSet
            set1.values = entityEntries
            data.notifyDataChanged()
            notifyDataSetChanged()
            return
        }
        val dataSets = java.util.ArrayList<ILineDataSet>()
        dataSets.add(this.createLineDataSet(entityEntries, DATA_SET_LABEL_BIAS, blue))
        //生成最终数据
        val lineData = LineData(dataSets)

        //复合数据
        val combinedData = CombinedData()

        combinedData.setData(lineData)
        //给图表设置数据
        this.data = combinedData
        data.notifyDataChanged()
        notifyDataSetChanged()
    }

    /**
     * Entry x is the list index, so a list of 100 quotes spans x 0..99. bias.biaSs is read by that
     * same index, so it must hold one value per quote.
     */
    private fun getEntities(quoteInfo: ArrayList<KlineQuote>): ArrayList<Entry> {
        val bias = BIASEntity(quoteInfo, BIASN)
        klines.replace(quoteInfo)

        val entityEntries = ArrayList<Entry>()

        for (index in quoteInfo.indices) {
            val item = quoteInfo[index]
            entityEntries.add(Entry(index.toFloat(), bias.biaSs[index], item))
            item.biasData = BiasData(bias.biaSs[index])
        }
        return entityEntries
    }

    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)

        // Only quotes already tagged by getEntities add text such as BIAS6:<formatted value>;
        // other quotes keep just the base text from super.
        if (klineQuote.biasData != null) {
            setDescriptionCustom(
                blue,
                "BIAS$BIASN:${FormatUtil.float2Str(klineQuote.biasData!!.bias6)}"
            )
        }
    }

    /**
     * Accepts a live quote and reports true without changing the series.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }
}
