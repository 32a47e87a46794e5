/*
 * Draws a candlestick chart with MA5, MA10 and MA20 lines on one combined chart. setNewData and
 * setLoadMoreData both turn a quote list into candle and moving-average entries through
 * toMaValuesGroup. On the first load this builds a new CombinedData; after that, the existing sets
 * are looked up by label and their values replaced. updateLatestQuote changes only the last candle
 * in place, and asks for a reload when the quote falls outside that candle's interval. Each
 * quote's maData, filled during conversion, is what updateDesText later prints.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.YAxis
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.entity.KMAEntity
import com.zenvora.quotechart.model.KlineMaDataGroup
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.MALineSetList
import com.zenvora.quotechart.model.MaData
import com.zenvora.quotechart.utils.getLastEntry
import com.zenvora.quotechart.utils.getTime
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.replace

class KLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseKLineChart(context, attrs, defStyleAttr) {

    /**
     * Colours are in the same order as the MA5, MA10 and MA20 lines, so each legend text matches
     * its line.
     */
    private val lineColor by lazy {
        arrayListOf(blue, red, yellow)
    }


    /**
     * Returns true when the quote was applied or nothing needed doing, and false when the caller
     * should reload. Only the last candle changes; the MA lines keep their values.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        // Any data with fewer than two entries in total is left untouched, yet still reports
        // success.
        if (data == null || data.entryCount < 2) return true
        Log.e(TAG, quote.toString())
        val candleDataSet = candleData.getDataSetByIndex(0) as CandleDataSet
        val lastEntry = candleDataSet.getLastEntry() as CandleEntry
        // Returning false asks the caller to reload. This happens when the quote is older than the
        // last candle or at least one interval past it. For example, with an interval of 60000,
        // a gap of 70000 reaches 60000 and triggers a reload.
        val dTime = quote.updTm - lastEntry.getTime()
        if (dTime < 0 || dTime >= entryIntervalTimestamp) {
            Log.d(TAG, "reload data dTime = $dTime")
            return false
        }
        // The range is widened rather than rebuilt: a candle with high 10 and low 8 that gets
        // price 11 ends with high 11, low 8 and close 11.
        if (quote.lsPri > lastEntry.high) {
            lastEntry.high = quote.lsPri.toFloat()
        }
        if (quote.lsPri < lastEntry.low) {
            lastEntry.low = quote.lsPri.toFloat()
        }
        lastEntry.close = quote.lsPri.toFloat()
        invalidate()
        return true
    }

    /**
     * Older quotes are put in front of the ones already shown, and the whole list is converted
     * again.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        // An empty page means there is nothing older, so further load-more is turned off.
        if (quoteInfo.isEmpty()) {
            setLoadMoreEnabled(false)
            return true
        }
        // With no chart yet, this falls back to a full load and returns false.
        if (data == null || data.dataSetCount == 0) {
            setNewData(quoteInfo)
            return false
        }
        val loaded = quoteInfo.size
        // The new quotes come first, then klineQuote, so every existing candle's x index shifts up
        // by the number loaded.
        quoteInfo.addAll(klineQuote)
        val groupValue = quoteInfo.toMaValuesGroup()
        (candleData.getDataSetByLabel("candle", true) as CandleDataSet)
            .setValues(groupValue.candleValue)
        (getLineDataSetList()).apply {
            ma5.setValues(groupValue.ma5)
            ma10.setValues(groupValue.ma10)
            ma20.setValues(groupValue.ma20)
        }
        data.notifyDataChanged()
        notifyDataSetChanged()
        if (landscape) {
            setVisibleXRange(140f, 10f)
        } else {
            setVisibleXRange(80f, 10f)
        }
        // Keeps the view on the candle that was first before the load: after 50 older quotes
        // arrive, that candle sits at x = 50.
        moveViewToX(loaded.toFloat())
        return true
    }

    /**
     * Conversion runs before the branch, so both the first build and later refreshes use the same
     * entries.
     */
    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        val klineMaDataGroup = quoteInfo.toMaValuesGroup()
        if (data==null || data.dataSetCount <= 0) {
            val candleDataSets: ArrayList<CandleDataSet> = arrayListOf(
                createDataSet(klineMaDataGroup.candleValue)
            )
            val candleData = CandleData(candleDataSets)
            val lineDataList: ArrayList<LineDataSet> = arrayListOf(
                createLineDataSet(klineMaDataGroup.ma5, DATA_SET_LABEL_MA_5, blue),
                createLineDataSet(klineMaDataGroup.ma10, DATA_SET_LABEL_MA_10, red),
                createLineDataSet(klineMaDataGroup.ma20, DATA_SET_LABEL_MA_20, yellow)
            )
            val lineData = LineData(lineDataList)
            // The candle and line data are added to one CombinedData, so they share a single x
            // axis.
            data = CombinedData().also {
                it.setData(candleData)
                it.setData(lineData)
            }
        } else {
            // The second argument makes the label match ignore case.
            val candleSet =
                candleData.getDataSetByLabel("candle", true) as CandleDataSet
            candleSet.setValues(klineMaDataGroup.candleValue)
            val lineSets = getLineDataSetList()
            lineSets.ma5.setValues(klineMaDataGroup.ma5)
            lineSets.ma10.setValues(klineMaDataGroup.ma10)
            lineSets.ma20.setValues(klineMaDataGroup.ma20)
        }
        // The legend shows the MA values of the newest quote.
        updateDesText(quoteInfo.last())
        xAxis.also {
            // Half a unit of padding on each side keeps the end candles from being clipped. With
            // 100 candles on x 0..99, the axis spans -0.5..99.5.
            it.mAxisMinimum = data.xMin - 0.5f
            it.mAxisMaximum = data.xMax + 0.5f
        }
        // At most 140 candles are visible in landscape and 80 in portrait, and zooming stops at
        // 10.
        if (landscape) {
            setVisibleXRange(140f, 10f)
        } else {
            setVisibleXRange(80f, 10f)
        }
        data.notifyDataChanged()
        notifyDataSetChanged()
        movePointToRight()
    }

    /**
     * Each quote's list position becomes its x value, so candle i and MA point i always line up.
     * The MA values are also stored on each quote as maData.
     */
    private fun ArrayList<KlineQuote>.toMaValuesGroup(): KlineMaDataGroup {
        replace(klineQuote, this)
        val ma5Entity = KMAEntity(this, MA_5)
        val ma10Entity = KMAEntity(this, MA_10)
        val ma20Entity = KMAEntity(this, MA_20)

        val candleEntries: ArrayList<CandleEntry> = ArrayList()
        val ma5Values: ArrayList<Entry> = ArrayList()
        val ma10Values: ArrayList<Entry> = ArrayList()
        val ma20Values: ArrayList<Entry> = ArrayList()
        for (i in 0 until size) {
            val quote = this[i]
            candleEntries.add(createCandleEntry(i, quote))

            ma5Values.add(Entry(i.toFloat(), ma5Entity.mAs[i], quote))
            ma10Values.add(Entry(i.toFloat(), ma10Entity.mAs[i], quote))
            ma20Values.add(Entry(i.toFloat(), ma20Entity.mAs[i], quote))
            quote.maData = MaData(
                ma5Entity.mAs[i],
                ma10Entity.mAs[i],
                ma20Entity.mAs[i]
            )
        }

        return KlineMaDataGroup(candleEntries, ma5Values, ma10Values, ma20Values)
    }

    /**
     * Depends on the line sets carrying the labels given in setNewData. A missing label would make
     * the cast fail.
     */
    private fun getLineDataSetList(): MALineSetList {
        return MALineSetList(
            lineData.getDataSetByLabel(DATA_SET_LABEL_MA_5, true) as LineDataSet,
            lineData.getDataSetByLabel(DATA_SET_LABEL_MA_10, true) as LineDataSet,
            lineData.getDataSetByLabel(DATA_SET_LABEL_MA_20, true) as LineDataSet
        )
    }

    private fun createLineDataSet(
        maAvgPxValues: ArrayList<Entry>,
        label: String,
        color: Int
    ): LineDataSet {
        val lineDataSet = LineDataSet(maAvgPxValues, label)
        lineDataSet.setDrawHorizontalHighlightIndicator(true)
        lineDataSet.isHighlightEnabled = true
        lineDataSet.highLightColor = ThemeConfig.themeConfig.kline.high_light_color
        lineDataSet.highlightLineWidth = 1f
        lineDataSet.setDrawValues(false)
        lineDataSet.color = color
        lineDataSet.setDrawCircles(false)
        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
        return lineDataSet
    }

    /**
     * Values are rounded up to whole numbers, so 12.3 shows as 13. Quotes with no maData keep only
     * the base text.
     */
    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        klineQuote.maData?.let {
            val textContent: ArrayList<String> = arrayListOf(
                "MA5:${Math.ceil(it.ma5.toDouble()).toInt()}",
                "MA10: ${Math.ceil(it.ma10.toDouble()).toInt()}",
                "MA20: ${Math.ceil(it.ma20.toDouble()).toInt()}"
            )
            setDescriptionCustom(lineColor, textContent)
        }
    }

    companion object {
        const val TAG = "KLine_chart"

        /**
         * The labels used to find the line sets again on later updates.
         */
        const val DATA_SET_LABEL_MA_5 = "ma5"
        const val DATA_SET_LABEL_MA_10 = "ma10"
        const val DATA_SET_LABEL_MA_20 = "ma20"

        /**
         * Periods passed to KMAEntity for each average.
         */
        const val MA_5 = 5
        const val MA_10 = 10
        const val MA_20 = 20
    }
}
