/*
 * Draws candles plus a nine-turn overlay from one CombinedData. getValueSetGroup walks the quotes
 * once and gives each index a CandleEntry and a GoldNineTurnEntry with the same x, so the two sets
 * stay aligned. setNewData refills the existing sets when the chart already has data and otherwise
 * builds fresh candle and overlay data. Afterwards it repositions the description, limits the
 * visible range, refreshes the chart and calls movePointToRight.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.customdata.GoldNineTurnData
import com.github.mikephil.charting.customdata.GoldNineTurnEntry
import com.github.mikephil.charting.customdata.datasets.GoldNineTurnDataSet
import com.github.mikephil.charting.customdata.datasets.IGoldNineTurnDataSet
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.movePointToRight

/**
 * 功能：金九转图，继承BaseKLineChart
 **/
class GoldNineTurnChar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseKLineChart(context, attrs, defStyleAttr) {

    override fun setNewData(quoteInfo: java.util.ArrayList<KlineQuote>) {
        val klineDataGroup = getValueSetGroup(quoteInfo)
        // This parses as (data?.dataSetCount ?: 0) > 0, because elvis binds tighter than >, so
        // null data takes the build branch. Both sets are found by label, ignoring case, and the
        // casts throw if either label is not found.
        if (data?.dataSetCount ?: 0 > 0) {
            val kDataSet: CandleDataSet =
                candleData.getDataSetByLabel(DATA_SET_LABEL_CANDLE, true) as CandleDataSet
            val stDataSet: GoldNineTurnDataSet =
                goldNineTurnData.getDataSetByLabel(DATA_SET_LABEL_GOLD_NINE_TURN, true) as GoldNineTurnDataSet
            // Only the entries are replaced; the later notify calls recompute the bounds from
            // them.
            kDataSet.setValues(klineDataGroup.kValues)
            stDataSet.setValues(klineDataGroup.stValues)
        } else {
            // K线数据
            val kDataSets = ArrayList<CandleDataSet>()
            kDataSets.add(createDataSet(klineDataGroup.kValues))
            val kData = CandleData(kDataSets)

            // 九转数据
            val stDataSets = ArrayList<IGoldNineTurnDataSet>()
            stDataSets.add(createGoldNineTurnDataSet(klineDataGroup.stValues))
            val stData = GoldNineTurnData(stDataSets)


            val data = CombinedData()
            data.setData(kData)
            data.setData(stData)
            this.data = data
        }

        // last() throws NoSuchElementException on an empty list, so quoteInfo must hold at least
        // one quote.
        updateDesText(quoteInfo.last())
        // At most 80 and at least 10 x units stay visible; because x rises by 1 per quote, this
        // shows between 10 and 80 candles.
        setVisibleXRange(80f, 10f)
        // Data bounds are recomputed first, then the chart notification uses them to lay out the
        // axes again.
        data.notifyDataChanged()
        notifyDataSetChanged()
        movePointToRight(this);
    }

    private fun createGoldNineTurnDataSet(values: java.util.ArrayList<GoldNineTurnEntry>): IGoldNineTurnDataSet {
        val dataSet = GoldNineTurnDataSet(values, DATA_SET_LABEL_GOLD_NINE_TURN)
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        dataSet.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color)
        return dataSet
    }

    /**
     * Example: three quotes give candles and nine-turn entries at x = 0, 1 and 2; each nine-turn
     * entry carries its quote's text, show flag, high and low.
     */
    private fun getValueSetGroup(quoteInfo: java.util.ArrayList<KlineQuote>): KlineDataGroup {
        var index = 0
        val kValues = java.util.ArrayList<CandleEntry>()
        val stValues = java.util.ArrayList<GoldNineTurnEntry>()
        for (kLineQuote in quoteInfo) {
            kValues.add(createCandleEntry(index, kLineQuote))
            stValues.add( GoldNineTurnEntry(index.toFloat(), kLineQuote.text, kLineQuote.isShowGoldNineTurn, kLineQuote.hiPri, kLineQuote.loPri, kLineQuote))
            index++
        }
        return KlineDataGroup(kValues, stValues)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Pairs the two entry lists; size counts candles only, which equals the overlay count when the
     * group comes from getValueSetGroup.
     */
    data class KlineDataGroup(
        val kValues: java.util.ArrayList<CandleEntry>,
        val stValues: java.util.ArrayList<GoldNineTurnEntry>
    ) {
        val size: Int
            get() = kValues.size
    }

    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        return true
    }

    override fun updateLatestQuote(quote: Quote): Boolean {
        return true
    }

    companion object {
        /**
         * setNewData uses this label to find the overlay set again on later calls.
         */
        const val DATA_SET_LABEL_GOLD_NINE_TURN = "gold_nine_turn"
    }
}
