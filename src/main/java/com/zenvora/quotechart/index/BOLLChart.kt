/*
 * Computes 26-period Bollinger upper, middle and lower bands from kline quotes and draws them as
 * three lines (blue, red, yellow) in an auxiliary chart. setNewData stores the quotes into klines
 * and builds three entry lists. It also attaches a BollData to each quote. It then either refills
 * the existing labelled sets or builds a new CombinedData. Both paths refresh the description from
 * the last quote before telling the chart to redraw.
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
import com.zenvora.quotechart.entity.BOLLEntity
import com.zenvora.quotechart.model.BollData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.replace
import kotlin.jvm.JvmOverloads

/**
 * BOLL 布林线，上轨、中轨、下轨三条线
 */
class BOLLChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    companion object {
        const val DATA_SET_LABEL_BOLL_MID = "mid"
        const val DATA_SET_LABEL_BOLL_UP = "up"
        const val DATA_SET_LABEL_BOLL_DOWN = "down"

        /**
         * BOLL 计算周期
         */
        const val BOLL_26 = 26
    }

    /**
     * The held klines are appended into the caller's own list, so that list grows and is passed on
     * as the full series, with the incoming quotes at the lowest indices.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        quoteInfo.addAll(klines)
        setNewData(quoteInfo)
        return true
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        // klines is replaced first because the loop walks klines while reading bands computed from
        // quoteInfo. Both must hold the same quotes in the same order for the indices to line up.
        klines.replace(quoteInfo)
        val bollEntity = BOLLEntity(quoteInfo, BOLL_26)
        val entityEntriesUps: MutableList<Entry> = ArrayList()
        val entityEntriesMids: MutableList<Entry> = ArrayList()
        val entityEntriesDowns: MutableList<Entry> = ArrayList()
        for (index in klines.indices) {
            val item = klines[index]
            entityEntriesUps.add(Entry(index.toFloat(), bollEntity.uPs[index], item))
            entityEntriesMids.add(Entry(index.toFloat(), bollEntity.mBs[index], item))
            entityEntriesDowns.add(Entry(index.toFloat(), bollEntity.dNs[index], item))
            item.bollData = BollData(
                bollEntity.uPs[index],
                bollEntity.mBs[index],
                bollEntity.dNs[index]
            )
        }

        // On later loads the three sets are found by label, ignoring case, and refilled, so their
        // colours and styling stay as first created.
        if (data != null && data.entryCount > 0) {
            val set1 = lineData.getDataSetByLabel(DATA_SET_LABEL_BOLL_UP, true) as LineDataSet
            val set2 = lineData.getDataSetByLabel(DATA_SET_LABEL_BOLL_MID, true) as LineDataSet
            val set3 = lineData.getDataSetByLabel(DATA_SET_LABEL_BOLL_DOWN, true) as LineDataSet
            set1.values = entityEntriesUps
            set2.values = entityEntriesMids
            set3.values = entityEntriesDowns
            // last() throws NoSuchElementException when quoteInfo is empty, so at least one quote
            // is needed on both paths.
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
            return
        }
        val dataSets = java.util.ArrayList<ILineDataSet>()
        dataSets.add(this.createLineDataSet(entityEntriesUps, DATA_SET_LABEL_BOLL_UP, blue))
        dataSets.add(this.createLineDataSet(entityEntriesMids, DATA_SET_LABEL_BOLL_MID, red))
        dataSets.add(this.createLineDataSet(entityEntriesDowns, DATA_SET_LABEL_BOLL_DOWN, yellow))
        //生成最终数据
        val lineData = LineData(dataSets)

        //复合数据
        val combinedData = CombinedData()

        combinedData.setData(lineData)
        //给图表设置数据
        this.data = combinedData
        updateDesText(quoteInfo.last())
        data.notifyDataChanged()
        notifyDataSetChanged()
    }


    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        if (klineQuote.bollData != null) {
            // Each band is rounded up to a whole number. For example, up 12.3 shows UP:13, and
            // down -4.7 shows DOWN: -4, because ceil moves toward positive infinity.
            val str1 = "UP:" + kotlin.math.ceil(klineQuote.bollData!!.up).toInt()
            val str2 = "MID: " + kotlin.math.ceil(klineQuote.bollData!!.mid).toInt()
            val str3 = "DOWN: " + kotlin.math.ceil(klineQuote.bollData!!.down).toInt()
            val numbers = arrayListOf(str1, str2, str3)
            setDescriptionCustom(zbcolor, numbers)
        }
    }

    /**
     * Live quotes are accepted but the bands are not recomputed; only setNewData changes them.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }
}
