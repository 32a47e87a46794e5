/*
 * Draws the main K-line chart: candles plus one overlay picked from KlineDataProvider flags,
 * checked in order: line-range index sets when isMainChartHasIndex is set, five triple lines when
 * isMainChartHasTriple is set, and MA5/MA10/MA20 lines otherwise. setNewData builds a fresh
 * CombinedData from a quote list through one of three converters. Each converter puts every quote
 * at x = its list index and writes derived values (maData, fxsqData) back onto the quotes, where
 * the description code reads them later. setLoadMoreData puts a new page in front of the loaded
 * quotes and refills the existing data sets, found by label, so setNewData must first have built
 * them in the same mode. updateLatestQuote folds a live quote into the last candle, and
 * updateDesText refreshes the description text for one quote.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.customdata.LineRangeData
import com.github.mikephil.charting.customdata.LineRangeEntry
import com.github.mikephil.charting.customdata.datasets.ILineRangeDateSet
import com.github.mikephil.charting.customdata.datasets.LineRangeDataSet
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.entity.KMAEntity
import com.zenvora.quotechart.model.FxsqData
import com.zenvora.quotechart.model.KlineFXSQDataGroup
import com.zenvora.quotechart.model.KlineMaDataGroup
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.MaData
import com.zenvora.quotechart.utils.format
import com.zenvora.quotechart.utils.getDrawableList
import com.zenvora.quotechart.utils.getLastEntry
import com.zenvora.quotechart.utils.getTime
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.PAGE_COUNT
import com.zenvora.quotechart.utils.replace

/**
 * The mode flags are read at each call, not stored, so the label lookups in the add methods assume
 * the flags still select the mode that setNewData built.
 */
class KlineIndexChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseKLineChart(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "KlineIndexChart"

        /**
         * Periods passed to KMAEntity; each gives one average per quote.
         */
        const val MA_5 = 5
        const val MA_10 = 10
        const val MA_20 = 20

        /**
         * Labels tie the MA sets built in setMaIndexToChart to the lookups in addMaLineData, which
         * ignore case, so they must stay distinct.
         */
        const val DATA_SET_LABEL_MA_5 = "ma5"
        const val DATA_SET_LABEL_MA_10 = "ma10"
        const val DATA_SET_LABEL_MA_20 = "ma20"

        /**
         * Created by createLineData and looked up again by addTripleLineData.
         */
        const val DATA_SET_TRIPLE_L1 = "triple_l1"
        const val DATA_SET_TRIPLE_L2 = "triple_l2"
        const val DATA_SET_TRIPLE_L3 = "triple_l3"
        const val DATA_SET_TRIPLE_L4 = "triple_l4"
        const val DATA_SET_TRIPLE_L5 = "triple_l5"
    }

    /**
     * Shared buffers for the description: each description method clears them before filling and
     * passing them to setDescriptionCustom.
     */
    private val lineColor = ArrayList<Int>()
    private val lable = ArrayList<String>()

    /**
     * Same order as the blue, red and yellow MA sets in setMaIndexToChart, so each description
     * entry shows the colour of its line.
     */
    private val maLineColor by lazy {
        arrayListOf(blue, red, yellow)
    }

    /**
     * Holds the latest page. The add methods then append the loaded quotes to it, so after a
     * load-more it holds the merged list.
     */
    private val mQuoteInfo = ArrayList<KlineQuote>()


    /**
     * Returns true with no data, with fewer than two entries, or when the quote falls inside the
     * last candle's interval and updates it in place. Returns false when the quote falls outside
     * that interval.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        var isNewLine = true
        data?.run {
            // entryCount counts entries across every data set in the combined data, not only
            // candles.
            if (entryCount < 2) {
                return true
            }
            Log.e(TAG, quote.toString())
            // The last entry is the newest candle because x grows with list index.
            val dataSet = candleData.getDataSetByIndex(0) as CandleDataSet

            dataSet.getLastEntry().also {
                val preEntry: CandleEntry = it as CandleEntry

                // Example: last candle at 1000, interval 60, updTm 1030 gives dTime 30, so the
                // candle is updated.
                val dTime = quote.updTm - getTime(preEntry)

                when {
                    // Only a quote less than one interval after the last candle updates that
                    // candle. With an interval of 60, a dTime of 60 returns false, and so does any
                    // quote older than the last candle.
                    dTime < 0 || dTime >= entryIntervalTimestamp -> {
                        Log.d(TAG, "reload data dTime = $dTime")
                        isNewLine = false
                    }
                    else -> {
                        // High and low only widen while close always takes the last price.
                        // Example: high 10.5, low 10.0, lsPri 10.7 gives high 10.7, close 10.7 and
                        // leaves low unchanged.
                        if (quote.lsPri > preEntry.high) {
                            preEntry.high = quote.lsPri.toFloat()
                        }
                        if (quote.lsPri < preEntry.low) {
                            preEntry.low = quote.lsPri.toFloat()
                        }
                        preEntry.close = quote.lsPri.toFloat()
                        // Only a redraw is done here; notifyDataChanged is not called, so the
                        // data's stored y bounds are not recalculated.
                        invalidate()
                    }
                }
            }
        }
        return isNewLine
    }


    /**
     *
     * 拿到数据后,更新指定位置的数据
     * @param quoteInfo ArrayList<KlineQuote>
     * @return Boolean
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        replace(mQuoteInfo, quoteInfo)
        // 暂无更多数据，防止重复加载
        if (quoteInfo.isEmpty() || quoteInfo.size < PAGE_COUNT) {
            setLoadMoreEnabled(false)
        }

        //第一次拿数据
        if (data == null || data.dataSetCount == 0) {
            setNewData(mQuoteInfo)
            return false
        }

        when {
            // 忽略前面优先指标主图指标
            KlineDataProvider.isMainChartHasIndex -> {
                addLineRangeData(mQuoteInfo)
            }
            KlineDataProvider.isMainChartHasTriple -> {
                addTripleLineData(mQuoteInfo)
            }
            else -> {
                addMaLineData(mQuoteInfo)
            }
        }
        data.notifyDataChanged()
        notifyDataSetChanged()
        // Shows at most 140 candles in landscape or 80 in portrait, and never fewer than 10.
        if (landscape) {
            setVisibleXRange(140f, 10f)
        } else {
            setVisibleXRange(80f, 10f)
        }
        // Uses the size of the new page, not the merged list. With 100 new quotes, x = 100 is
        // where the first previously shown candle now sits, so the view stays on it.
        moveViewToX(quoteInfo.size.toFloat())
        return true
    }


    /**
     * Appending klineQuote after the page gives new-first order. All x values restart at 0, so old
     * candles shift right by the page size. The three MA sets must already exist under their
     * labels.
     */
    private fun addMaLineData(quoteInfo: ArrayList<KlineQuote>) {
        //已经加载好的 + 当前加载Kline集合
        quoteInfo.addAll(klineQuote)

        val maValuesGroup = toMaValuesGroup(quoteInfo)
        val candleDataSet =
            candleData.getDataSetByLabel("candle", true) as CandleDataSet

        // Only the values are swapped, so the styling set in createDataSet and createLineDataSet
        // is kept.
        candleDataSet.values = maValuesGroup.candleValue

        val ma5 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_5, true) as LineDataSet
        val ma10 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_10, true) as LineDataSet
        val ma20 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_20, true) as LineDataSet

        ma5.values = maValuesGroup.ma5
        ma10.values = maValuesGroup.ma10
        ma20.values = maValuesGroup.ma20

    }


    private fun addLineRangeData(quoteInfo: ArrayList<KlineQuote>) {
        //已经加载好的 + 当前加载Kline集合
        quoteInfo.addAll(klineQuote)

        val groupValue = toGroupValues(quoteInfo)
        val candleDataSet =
            candleData.getDataSetByLabel("candle", true) as CandleDataSet

        candleDataSet.values = groupValue.candleValue


        // With no lines configured, only the candles are refreshed.
        if (groupValue.lineRangeEntryList.isNullOrEmpty()) {
            return
        }
        for (i in groupValue.lineRangeEntryList.indices) {
            // Labels are numbered from 1, matching the naming in setMainIndexToChart.
            val lineRangeDataSet = lineRangeData.getDataSetByLabel(
                "DATA_SET_MAIN_" + (i + 1).toString(),
                true
            ) as LineRangeDataSet

            lineRangeDataSet.values = groupValue.lineRangeEntryList[i]
        }
    }

    private fun addTripleLineData(quoteInfo: ArrayList<KlineQuote>) {
        //已经加载好的 + 当前加载Kline集合
        quoteInfo.addAll(klineQuote)
        val valuesGroup = toGroupTripleValues(quoteInfo)
        val candleDataSet =
            candleData.getDataSetByLabel("candle", true) as CandleDataSet
        candleDataSet.values = valuesGroup.candleValue

        // setTripleToChart leaves out LineData when l1 is empty, so lineData can be null here; in
        // that case the lines are left untouched.
        if (valuesGroup.l1.isNullOrEmpty() || lineData == null) {
            // 如果 没有数据 增量更新LineData的时候 有可能导致崩溃
            return
        }
        val l1 = lineData.getDataSetByLabel(DATA_SET_TRIPLE_L1, true) as LineDataSet
        val l2 = lineData.getDataSetByLabel(DATA_SET_TRIPLE_L2, true) as LineDataSet
        val l3 = lineData.getDataSetByLabel(DATA_SET_TRIPLE_L3, true) as LineDataSet
        val l4 = lineData.getDataSetByLabel(DATA_SET_TRIPLE_L4, true) as LineDataSet
        val l5 = lineData.getDataSetByLabel(DATA_SET_TRIPLE_L5, true) as LineDataSet

        l1.values = valuesGroup.l1
        l2.values = valuesGroup.l2
        l3.values = valuesGroup.l3
        l4.values = valuesGroup.l4
        l5.values = valuesGroup.l5
    }

    /**
     * 1.绘制Candle
     * 2. 绘制Ma
     * 3. 绘制FXSQ图标
     */
    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        // Only MA mode enables the description up front. Index and triple modes enable it later
        // through updateDesText when a candle is selected.
        when {
            KlineDataProvider.isMainChartHasIndex -> {
                description.isEnabled = false
                setMainIndexToChart(quoteInfo)
            }
            KlineDataProvider.isMainChartHasTriple -> {
                description.isEnabled = false
                setTripleToChart(quoteInfo)
            }
            else -> {
                description.isEnabled = true
                setMaIndexToChart(quoteInfo)
            }
        }
        if (landscape) {
            setVisibleXRange(140f, 10f)
        } else {
            setVisibleXRange(80f, 10f)
        }
        // Recalculates bounds and axes after the new data object is set.
        data.notifyDataChanged()
        notifyDataSetChanged()
        movePointToRight(this)
    }

    /**
     * Builds candles and three MA lines, then shows the description for the last quote.
     */
    private fun setMaIndexToChart(quoteInfo: ArrayList<KlineQuote>) {
        val maValuesGroup = toMaValuesGroup(quoteInfo)
        data?.let {
            // Old sets are emptied before the data object is replaced.
            it.clearValues()
        }
        val candleDataSet = createDataSet(maValuesGroup.candleValue)
        val candleData = CandleData(arrayListOf(candleDataSet))
        val lineDataSets = arrayListOf<ILineDataSet>()
        lineDataSets.add(createLineDataSet(maValuesGroup.ma5, DATA_SET_LABEL_MA_5, blue))
        lineDataSets.add(createLineDataSet(maValuesGroup.ma10, DATA_SET_LABEL_MA_10, red))
        lineDataSets.add(createLineDataSet(maValuesGroup.ma20, DATA_SET_LABEL_MA_20, yellow))
        val lineData = LineData(lineDataSets)
        val combinedData = CombinedData()
        combinedData.setData(candleData)
        combinedData.setData(lineData)
        data = combinedData
        // The precision used by format in every description.
        precision = QuoteDataProvider.precision
        // An empty first load leaves the description as it is.
        quoteInfo.lastOrNull()?.let { updateDesText(false, it) }
        // 左右各留半根K线的空白
        xAxis.mAxisMinimum = combinedData.xMin - 0.5f
        xAxis.mAxisMaximum = combinedData.xMax + 0.5f
    }


    /**
     * 主图指标
     */
    private fun setMainIndexToChart(quoteInfo: ArrayList<KlineQuote>) {
        // Unlike the other two builders, this one sets no explicit axis bounds and updates no
        // description.
        val groupValue = toGroupValues(quoteInfo)
        data?.let {
            it.clearValues()
        }
        val candleDataSet = createDataSet(groupValue.candleValue)
        val candleData = CandleData(arrayListOf(candleDataSet))
        val lineDataSet = arrayListOf<ILineRangeDateSet>()
        // One set per inner list, labelled DATA_SET_MAIN_1, DATA_SET_MAIN_2 and so on.
        if (!groupValue.lineRangeEntryList.isNullOrEmpty()) {
            groupValue.lineRangeEntryList.forEachIndexed { index, lineRangeEntryArrayList ->
                lineDataSet.add(
                    createLineRangeDataSet(
                        lineRangeEntryArrayList,
                        "DATA_SET_MAIN_" + (index + 1).toString()
                    )
                )
            }
        }

        val lineRangeData = LineRangeData(lineDataSet)
        val combinedData = CombinedData()
        combinedData.setData(candleData)
        combinedData.setData(lineRangeData)
        data = combinedData
        precision = QuoteDataProvider.precision
    }

    private fun setTripleToChart(quoteInfo: ArrayList<KlineQuote>) {
        val valuesGroup = toGroupTripleValues(quoteInfo)
        data?.let {
            it.clearValues()
        }
        val candleDataSet = createDataSet(valuesGroup.candleValue)
        val candleData = CandleData(arrayListOf(candleDataSet))
        val combinedData = CombinedData()
        // Lines are added only when l1 has points; otherwise the data holds candles alone.
        if (!valuesGroup.l1.isNullOrEmpty()) {
            val lineData = createLineData(valuesGroup)
            combinedData.setData(lineData)
        }
        combinedData.setData(candleData)
        data = combinedData
        precision = QuoteDataProvider.precision
        // 左右各留半根K线的空白
        xAxis.mAxisMinimum = combinedData.xMin - 0.5f
        xAxis.mAxisMaximum = combinedData.xMax + 0.5f
    }

    /**
     * Colours alternate white and gray in the same order as the colours in tripleDescription.
     */
    private fun createLineData(valuesGroup: KlineFXSQDataGroup) = ArrayList<LineDataSet>().apply {
        add(createLineDataSet(valuesGroup.l1, DATA_SET_TRIPLE_L1, Color.WHITE))
        add(createLineDataSet(valuesGroup.l2, DATA_SET_TRIPLE_L2, Color.GRAY))
        add(createLineDataSet(valuesGroup.l3, DATA_SET_TRIPLE_L3, Color.WHITE))
        add(createLineDataSet(valuesGroup.l4, DATA_SET_TRIPLE_L4, Color.GRAY))
        add(createLineDataSet(valuesGroup.l5, DATA_SET_TRIPLE_L5, Color.WHITE))
    }.let {
        LineData(it)
    }

    /**
     * The bitmap list lets the candle set draw the icons named by its entries.
     */
    override fun createDataSet(values: ArrayList<CandleEntry>): CandleDataSet {
        val candleDataSet = super.createDataSet(values)
        candleDataSet.setBitmap(getDrawableList(context))

        return candleDataSet
    }

    /**
     * Builds a line with highlight lines in the theme colour, no value labels and no circles,
     * plotted against the left axis.
     */
    private fun createLineDataSet(
        maAvgPxValues: ArrayList<Entry>,
        label: String,
        color: Int
    ): LineDataSet {
        val lineDataSet = LineDataSet(maAvgPxValues, label)
        lineDataSet.apply {
            setDrawHorizontalHighlightIndicator(true)
            isHighlightEnabled = true
            highLightColor = ThemeConfig.themeConfig.kline.high_light_color
            highlightLineWidth = 1.0f
            setDrawValues(false)
            setColor(color)
            setDrawCircles(false)
            axisDependency = YAxis.AxisDependency.LEFT
        }
        return lineDataSet
    }

    /**
     * Same highlight setup as createLineDataSet, plus the bitmap list for icons carried by the
     * entries.
     */
    private fun createLineRangeDataSet(
        lineRange: ArrayList<LineRangeEntry>,
        lable: String
    ): ILineRangeDateSet {
        val lineRangeDataSet = LineRangeDataSet(lineRange, lable)
        lineRangeDataSet.apply {
            axisDependency = YAxis.AxisDependency.LEFT
            isHighlightEnabled = true
            setDrawHighlightIndicators(true)
            highlightLineWidth = 1.0f
            highLightColor = ThemeConfig.themeConfig.kline.high_light_color
            setBitmap(getDrawableList(context))
        }
        return lineRangeDataSet
    }

    /**
     * Candles plus one entry list per configured line; size counts candles only.
     */
    data class LineRangeGroupValue(
        val candleValue: ArrayList<CandleEntry>,
        val lineRangeEntryList: ArrayList<ArrayList<LineRangeEntry>>
    ) {
        val size: Int
            get() = candleValue.size
    }

    /**
     * Every quote yields a candle, but only quotes with triple data and non-zero l1 and l2 yield
     * line points.
     */
    private fun toGroupTripleValues(quotes: ArrayList<KlineQuote>): KlineFXSQDataGroup {
        replace(klineQuote, quotes)

        val candleList = ArrayList<CandleEntry>()
        val l1List = ArrayList<Entry>()
        val l2List = ArrayList<Entry>()
        val l3List = ArrayList<Entry>()
        val l4List = ArrayList<Entry>()
        val l5List = ArrayList<Entry>()
        quotes.forEachIndexed { i, element ->
            val triple = element.threeLock
            val tripleData = triple?.data
            val candleEntry = createTripleCandleEntry(i, element)
            candleList.add(candleEntry)
            // Example: with three quotes where the second has l1 0, the five lines get points only
            // at x 0 and x 2, leaving a gap.
            if (tripleData == null || tripleData.l1 == 0.0 || tripleData.l2 == 0.0) {
                return@forEachIndexed
            }
            l1List.add(Entry(i.toFloat(), tripleData.l1.toFloat(), element))
            l2List.add(Entry(i.toFloat(), tripleData.l2.toFloat(), element))
            l3List.add(Entry(i.toFloat(), tripleData.l3.toFloat(), element))
            l4List.add(Entry(i.toFloat(), tripleData.l4.toFloat(), element))
            l5List.add(Entry(i.toFloat(), tripleData.l5.toFloat(), element))
            val fxsqData = FxsqData(
                tripleData.l1.toFloat(),
                tripleData.l2.toFloat(),
                tripleData.l3.toFloat(),
                tripleData.l4.toFloat(),
                tripleData.l5.toFloat()
            )
            // Stored on the quote itself for later use by other code.
            element.fxsqData = fxsqData
        }
        return KlineFXSQDataGroup(
            candleList,
            l1List,
            l2List,
            l3List,
            l4List,
            l5List
        )
    }

    /**
     * The candle carries an icon name and the price at which the icon is placed.
     */
    private fun createTripleCandleEntry(
        index: Int,
        klineQuote: KlineQuote
    ): CandleEntry {
        val triple = klineQuote.threeLock
        val tripleData = triple?.data
        val signal = tripleData?.signal
        val signalData = signal?.data
        // A long signal puts the icon at the low; any other case, including no signal, puts it at
        // the high.
        val iconPrice =
            if (signalData?.isLong == true) klineQuote.loPri else klineQuote.hiPri
        var iconName = signalData?.getIconName()


        // While tripleLockData is in use, any iconName naming triple_close is blanked, so that
        // icon is not drawn.
        KlineDataProvider.tripleLockData?.apply {
            if (isUsing && iconName?.contains("triple_close") == true) {
                iconName = ""
            }
        }

        return CandleEntry(
            index.toFloat(),
            klineQuote.hiPri,
            klineQuote.loPri,
            klineQuote.opPri,
            klineQuote.clPri,
            iconPrice,
            iconName,
            klineQuote
        )
    }


    /**
     * Builds one candle and one point on each MA line per quote, all at the quote's list index.
     */
    private fun toMaValuesGroup(quotes: ArrayList<KlineQuote>): KlineMaDataGroup {
        replace(klineQuote, quotes)
        val ma5Entity = KMAEntity(quotes, MA_5)
        val ma10Entity = KMAEntity(quotes, MA_10)
        val ma20Entity = KMAEntity(quotes, MA_20)
        val klineCandleValues = ArrayList<CandleEntry>()
        val ma5Values = ArrayList<Entry>()
        val ma10Values = ArrayList<Entry>()
        val ma20Values = ArrayList<Entry>()
        // An empty list gives the range 0..-1, so the loop does not run and every list stays
        // empty.
        val valuesSize = quotes.size - 1
        for (i in 0..valuesSize) {
            val element = quotes[i]
            klineCandleValues.add(createCandleEntry(i, element))
            // mAs must hold at least as many values as there are quotes, indexed the same way.
            ma5Values.add(Entry(i.toFloat(), ma5Entity.mAs[i], element))
            ma10Values.add(Entry(i.toFloat(), ma10Entity.mAs[i], element))
            ma20Values.add(Entry(i.toFloat(), ma20Entity.mAs[i], element))
            // maDescription reads this later; quotes never passed through here have no MA text.
            element.maData = MaData(
                ma5Entity.mAs[i],
                ma10Entity.mAs[i],
                ma20Entity.mAs[i]
            )
        }


        return KlineMaDataGroup(
            klineCandleValues,
            ma5Values,
            ma10Values,
            ma20Values,
        )
    }


    /**
     * Builds candles and one line-range list per configured main line.
     */
    private fun toGroupValues(quotes: ArrayList<KlineQuote>): LineRangeGroupValue {
        replace(klineQuote, quotes)
        val klineCandleValues = ArrayList<CandleEntry>()
        val lineRangeEntryAllList = ArrayList<ArrayList<LineRangeEntry>>()
        // The number of lines comes from mainLineRangeWithoutKline, not from the quotes.
        if (KlineDataProvider.mainLineRangeWithoutKline.isNotEmpty()) {
            // 根据 每条线 创建实例
            KlineDataProvider.mainLineRangeWithoutKline.forEach { _ ->
                lineRangeEntryAllList.add(ArrayList())
            }
        }

        val valuesSize = quotes.size - 1
        for (i in 0..valuesSize) {
            val element = quotes[i]
            // Besides prices, the candle carries the quote's colour, position, des and icon.
            klineCandleValues.add(
                CandleEntry(
                    i.toFloat(),
                    element.hiPri,
                    element.loPri,
                    element.opPri,
                    element.clPri,
                    element.klineColor,
                    element.position,
                    element.des,
                    element.icon,
                    element
                )
            )

            if (lineRangeEntryAllList.isNotEmpty()) {
                // 根据 每条线 创建实例
                lineRangeEntryAllList.forEachIndexed { index, lineRangeEntryList ->
                    if (element.main.isNullOrEmpty()) {
                        return@forEachIndexed
                    }
                    // 每根k线 应该有每条线的数据
                    val main = element.main[index]
                    val mainPoints = main?.points ?: return@forEachIndexed
                    var yValue = mainPoints.y
                    // 防止出现脏数据影响主图的觉得
                    if (yValue.toDouble() == 0.0) {
                        // mark point 点数据应该进行兼容处理 y优先级高于h,l
                        yValue = (mainPoints.h + mainPoints.l) / 2
                    }

                    // Only quotes with an icon pass position, des and icon into the line entry.
                    if (element.icon == null) {
                        lineRangeEntryList.add(
                            LineRangeEntry(
                                i.toFloat(),
                                yValue.toFloat(),
                                element,
                                mainPoints.color.y,
                                mainPoints.h,
                                mainPoints.l,
                                mainPoints.color._r,
                            )
                        )
                    } else {
                        lineRangeEntryList.add(
                            LineRangeEntry(
                                i.toFloat(),
                                yValue.toFloat(),
                                element,
                                mainPoints.color.y,
                                mainPoints.h,
                                mainPoints.l,
                                mainPoints.color._r,
                                element.position,
                                element.des,
                                element.icon,
                            )
                        )
                    }
                }
            }
        }
        return LineRangeGroupValue(
            klineCandleValues,
            lineRangeEntryAllList
        )
    }

    /**
     * Runs the base text update, then the mode-specific text. Triple mode leaves enabling the
     * description to tripleDescription.
     */
    fun updateDesText(isSelected: Boolean, klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        when {
            KlineDataProvider.isMainChartHasIndex -> {
                description.isEnabled = false
                mainIndexDescription(isSelected, klineQuote)
            }
            KlineDataProvider.isMainChartHasTriple -> {
                tripleDescription(isSelected, klineQuote)
            }
            else -> {
                description.isEnabled = true
                maDescription(klineQuote)
            }
        }
    }


    /**
     * Builds one colour and one label per visible line of the quote; without a selection it hides
     * the description.
     */
    private fun mainIndexDescription(isSelected: Boolean, klineQuote: KlineQuote) {
        lineColor.clear()
        lable.clear()
        if (isSelected) {
            klineQuote.main?.let { mainList ->
                for (index in mainList.indices) {
                    val main = klineQuote.main[index]
                    val mainPoint = main.points

                    //	如果设置的是true不展示颜色，则不显示此线信息(跳过循环)
                    if (main.isHideLabel) {
                        continue
                    }
                    // Any line that is not hidden enables the description, even if it later adds
                    // no colour.
                    description.isEnabled = true
                    // 颜色
                    if (!TextUtils.isEmpty(main.labelColor)) {
                        // The label colour passes through ColorTemplate.colorTransform before
                        // Color.parseColor reads it.
                        lineColor.add(Color.parseColor(ColorTemplate.colorTransform(main.labelColor)))
                    }

                    // 信息
                    if (mainPoint != null) {
                        lable.add(main.name + ":" + format(mainPoint.y, precision))
                    }
                }

                // With no colours, it returns without calling setDescriptionCustom, so whatever
                // text was set before stays.
                if (lineColor.size == 0) {
                    return
                }
                setDescriptionCustom(lineColor, lable)
            }
        } else {
            description.isEnabled = false
        }
    }

    /**
     * Shows the five triple values in the same white and gray order as createLineData.
     */
    private fun tripleDescription(isSelected: Boolean, klineQuote: KlineQuote) {
        lineColor.clear()
        lable.clear()
        if (isSelected) {
            lineColor.add(Color.WHITE)
            lineColor.add(Color.GRAY)
            lineColor.add(Color.WHITE)
            lineColor.add(Color.GRAY)
            lineColor.add(Color.WHITE)
            // Without triple data on the quote, nothing is shown and the enabled state is left as
            // it was.
            klineQuote.threeLock?.data?.let {
                lable.add("一线" + ":" + format(it.l1, precision))
                lable.add("二线" + ":" + format(it.l2, precision))
                lable.add("三线" + ":" + format(it.l3, precision))
                lable.add("四线" + ":" + format(it.l4, precision))
                lable.add("五线" + ":" + format(it.l5, precision))

                description.isEnabled = true
                setDescriptionCustom(lineColor, lable)
            }

        } else {
            description.isEnabled = false
        }
    }

    /**
     * Uses the averages stored by toMaValuesGroup; a quote without maData leaves the description
     * unchanged.
     */
    private fun maDescription(klineQuote: KlineQuote) {
        // 显示MA
        klineQuote.maData?.let {
            description.isEnabled = true
            setDescriptionCustom(
                maLineColor,
                arrayListOf(
                    "MA5:" + format(it.ma5, precision),
                    "MA10: " + format(it.ma10, precision),
                    "MA20: " + format(it.ma20, precision),
                )
            )
        }
    }

}
