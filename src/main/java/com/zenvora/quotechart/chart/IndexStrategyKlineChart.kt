/*
 * Draws a candlestick K-line chart in one of two modes chosen by hasStrategyIndex: candles with
 * 5/10/20-period moving averages, or candles with five strategy lines l1 to l5 plus left-axis
 * limit lines for strategy signals and a held position and a marker box over each visible candle
 * that carries a signal. setNewData builds the whole CombinedData from a quote list, while
 * setLoadMoreData puts an older batch in front and refills the existing data sets, found by label.
 * The mode and the hold and signal lists must be given through hasStrategyIndex, setHoldData and
 * setSignalData before setNewData, which copies the lists into the setters that add the limit
 * lines. EventBus events, subscribed in init, change those lines directly afterwards. Each
 * KlineQuote rides on its entries as data, and the marker drawing reads it back from there.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.entity.KMAEntity
import com.zenvora.quotechart.markerview.IndexStrategyMarkerView
import com.zenvora.quotechart.model.FxsqData
import com.zenvora.quotechart.model.HoldPositionChange
import com.zenvora.quotechart.model.KlineFXSQDataGroup
import com.zenvora.quotechart.model.KlineMaDataGroup
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.MaData
import com.zenvora.quotechart.model.SignalChange
import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.renderer.CustomLimitLine
import com.zenvora.quotechart.utils.getDrawableList
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.PAGE_COUNT
import com.zenvora.quotechart.utils.replace
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  description：自定义指标k线
 */
class IndexStrategyKlineChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseKLineChart(context, attrs, defStyleAttr) {
    /**
     * Selects the mode used by the next setNewData or setLoadMoreData; changing it does not
     * rebuild data already shown.
     */
    private var hasStrategyIndex = false
    private var mCategory: Category? = null

    companion object {
        /**
         * Line width of the hold-position limit line.
         */
        const val LIMIT_LINE_HEIGHT = 0.5f
        /**
         * Data set labels: the load-more path finds the line sets by these exact labels, so
         * creation and lookup must use the same constants.
         */
        const val DATA_SET_LABEL_MA_5 = "ma5"
        const val DATA_SET_LABEL_MA_10 = "ma10"
        const val DATA_SET_LABEL_MA_20 = "ma20"
        const val DATA_SET_L1 = "l1"
        const val DATA_SET_L2 = "l2"
        const val DATA_SET_L3 = "l3"
        const val DATA_SET_L4 = "l4"
        const val DATA_SET_L5 = "l5"
        /**
         * Periods handed to KMAEntity for the three moving-average sets.
         */
        const val MA_5 = 5
        const val MA_10 = 10
        const val MA_20 = 20
        const val TAG = "KlineIndexChart"
    }

    /*
    * 初始化图表和mark view，注册sub/pub
     */
    override fun init() {
        super.init()
        // The marker view gets a back reference to the chart; the same view is reused for the
        // tapped highlight and for every signal box in drawMarkers.
        val markerView = IndexStrategyMarkerView(context)
        markerView.chartView = this
        marker = markerView
        // Subscribes onHoldPositionChange and onSignalChange so the limit lines can change after
        // data is loaded.
        EventBus.getDefault().register(this)
    }

    /**
     * Forwards a single tap to the marker view, which is cast without a check and so relies on the
     * marker set in init.
     */
    override fun onSignleClick(e: MotionEvent?) {
        (marker as IndexStrategyMarkerView).setOnItemClickListener(e)
    }

    //画策略数据marker
    override fun drawMarkers(canvas: Canvas?) {
        // Cleared before the whole pass, so the tapped highlight's box stays with the signals'.
        (marker as? IndexStrategyMarkerView)?.clearDrawPoints()
        super.drawMarkers(canvas)
        // Signal boxes are drawn only in strategy mode; the early return still leaves the
        // highlight drawn by super.
        if (marker == null || !hasStrategyIndex || !isDrawMarkersEnabled) return
        val set: CandleDataSet = candleData.getDataSetByLabel("candle", true) as CandleDataSet

        // Only candles in the visible x range are scanned. Entry x equals list index, so visible x
        // values map straight to indices; the end is clamped to the list size, e.g.
        // highestVisibleX 299.4 with 300 entries gives end 300.
        val subList = set.values.subList(
            lowestVisibleX.toInt(),
            minOf(highestVisibleX.toInt() + 1, set.values.size)
        )
        subList.forEach {
            val quote = it.data as KlineQuote
            if (quote.strategySignalChart != null) {
                // A signal without a price is placed at 0. Multiplying by phaseY keeps the box in
                // step with the chart's Y animation.
                val signalPrice = (quote.strategySignalChart?.price?.toFloat()) ?: 0f
                val highlight = Highlight(it.x, it.y, 0)
                val transformer = this.getTransformer(firstDataSet?.axisDependency)
                // Converts bar x and signal price to pixels with the data set's axis transformer,
                // so the box anchors at the signal price rather than at the candle's value.
                val posPoint = transformer.getPixelForValues(it.x, signalPrice * mAnimator.phaseY)
                highlight.setDraw(posPoint.x.toFloat(), posPoint.y.toFloat())
                // getMarkerPosition reads the draw position just set on the highlight.
                val pos = getMarkerPosition(highlight)
                //更新内容
                val view = marker as IndexStrategyMarkerView
                view.refreshContent(it, highlight)
                // Measured with no size limit and laid out at its natural size for each signal,
                // since its content is refreshed per candle.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                view.draw(canvas, pos[0], pos[1])
            }
        }
    }

    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {
        // Strategy mode copies the stored hold and signal lists into the setters, which add the
        // limit lines; MA mode passes null, which removes them. Signals are assigned first: an
        // empty signal list removes every left-axis limit line, the hold line too, and the hold
        // setter then adds it back when it has data.
        if (hasStrategyIndex) {
            signalList = mSignalList
            holdList = mHoldList
            setIndexToChart(quoteInfo)
        } else {
            signalList = null
            holdList = null
            setMaIndexToChart(quoteInfo)
        }
        // At most 140 bars on screen in landscape and 80 in portrait, and never fewer than 10 when
        // zooming in.
        if (landscape) {
            setVisibleXRange(140f, 10f)
        } else {
            setVisibleXRange(80f, 10f)
        }
        // The data's own bounds are recomputed before the chart recomputes its axes and scale.
        data.notifyDataChanged()
        notifyDataSetChanged()
        movePointToRight(this)
    }

    /**
     * Setting this rebuilds the signal limit lines from the list; null or empty clears every limit
     * line from the left axis.
     */
    private var signalList: ArrayList<StrategySignalChart>? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                signalLines.forEach { axisLeft.removeLimitLine(it) }
                signalLines.clear()
                value.forEach {
                    // Each signal gets its own new line. Lines from the earlier list are removed
                    // first.
                    val line = getOpenPxLine()
                    signalLines.add(line)
                    if (!axisLeft.limitLines.contains(line)) axisLeft.addLimitLine(line)
                    val color = if (it.isLong) ThemeConfig.themeConfig.kline.candle_increasing_color
                    else ThemeConfig.themeConfig.kline.candle_decreasing_color
                    line.lineColor = color
                    line.fillColor = color
                    // A signal with no price draws its line at 0.
                    line.openlimit = it.price?.toFloat() ?: 0f
                    line.label = it.price
                    LogUtils.d(TAG, "PRICE : " + it.price)
                }
            } else {
                axisLeft.removeAllLimitLines()
            }
            invalidate()
        }

    /**
     * Tracks only the lines added for signals, so they can be removed without touching holdPxLine.
     */
    private val signalLines: ArrayList<CustomLimitLine> by lazy {
        ArrayList<CustomLimitLine>()
    }

    /**
     * Builds a new dashed signal line, 1 wide, with a white size-10 label at the right top; called
     * once per signal.
     */
    private fun getOpenPxLine(): CustomLimitLine {
        val mOpenPxLine = CustomLimitLine()
        mOpenPxLine.lineWidth = 1f
        mOpenPxLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        mOpenPxLine.textColor = Color.WHITE
        mOpenPxLine.textSize = 10f
        mOpenPxLine.enableDashedLine(10f, 10f, 0f)
        mOpenPxLine.paddingY = 1f
        mOpenPxLine.fillEnable = true
        return mOpenPxLine
    }

    /**
     * All holds share the one holdPxLine, so each loop pass overwrites its color, price and label
     * and the last hold in the list wins; e.g. holds at 3510 then 3490 leave one line at 3490.
     * Null or empty removes that line.
     */
    private var holdList: ArrayList<StrategyHoldPosition>? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                value.forEach {
                    // Added only if missing, so repeated assignments never stack the same line on
                    // the axis.
                    if (!axisLeft.limitLines.contains(holdPxLine)) axisLeft.addLimitLine(holdPxLine)
                    val color = if (it.isLong) (ThemeConfig.themeConfig.kline.candle_increasing_color)
                    else (ThemeConfig.themeConfig.kline.candle_decreasing_color)
                    holdPxLine.lineColor = color
                    holdPxLine.fillColor = color
                    // A hold without a price puts the line at 0.
                    holdPxLine.openlimit = it.holdPrice?.toFloat() ?: 0f
                    holdPxLine.label = it.holdPrice
                }
            } else {
                axisLeft.removeLimitLine(holdPxLine)
            }
            invalidate()
        }
    private val desColor: ArrayList<Int> by lazy {
        arrayListOf(Color.parseColor("#767676"))
    }
    /**
     * Single shared line for the held position, created on first use and reused by every holdList
     * assignment.
     */
    private val holdPxLine: CustomLimitLine by lazy {
        val mHoldPxLine = CustomLimitLine()
        mHoldPxLine.lineWidth = LIMIT_LINE_HEIGHT
        // Carries a left label in addition to the price label the holdList setter writes.
        mHoldPxLine.leftLabel = "持 仓"
        mHoldPxLine.isLeftRightPosition = true
        mHoldPxLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        mHoldPxLine.textColor = mHoldPxLine.lineColor
        mHoldPxLine.textColor = Color.WHITE
        mHoldPxLine.textSize = 10f
        mHoldPxLine.fillEnable = true
        mHoldPxLine
    }

    /**
     * Runs on the main thread, since it changes axis limit lines and invalidates the view; a null
     * event or list removes the hold line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHoldPositionChange(event: HoldPositionChange?) {
        holdList = event?.holdList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignalChange(event: SignalChange?) {
        // A null event or list takes the clearing branch of the signalList setter.
        signalList = event?.signalList
    }


    /*
    * ma/fxsq数据集
     */
    private val mQuoteInfo = ArrayList<KlineQuote>()

    /**
     * Puts an older page in front of the quotes on screen. Returns true when the existing data
     * sets were refilled and the view moved, false when there was no data yet and the batch was
     * loaded as new data.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        mQuoteInfo.replace(quoteInfo)
        // A batch that is empty or smaller than PAGE_COUNT is taken as the last page, so loading
        // more stops.
        if (quoteInfo.isEmpty() || quoteInfo.size < PAGE_COUNT) {
            setLoadMoreEnabled(false)
        }
        // The refill path looks up data sets by label, so the current data must have been built in
        // the mode hasStrategyIndex now selects.
        if (data != null && data.dataSetCount != 0) {
            if (hasStrategyIndex) {
                addIndexLineData(mQuoteInfo)
            } else {
                addMaLineData(mQuoteInfo)
            }
            //刷新数据
            data.notifyDataChanged()
            notifyDataSetChanged()
            if (landscape) {
                setVisibleXRange(140f, 10f)
            } else {
                setVisibleXRange(80f, 10f)
            }
            // x equal to the batch size is the first bar that was on screen before loading. For
            // example, 200 older bars plus 300 current ones gives 500 entries, and the old first
            // bar is now at 200.
            moveViewToX(quoteInfo.size.toFloat())
            return true
        } else {
            setNewData(mQuoteInfo)
            return false
        }
    }

    /*
    * 填充ma数据
     */
    private fun addMaLineData(quoteInfo: ArrayList<KlineQuote>) {
        //填充
        quoteInfo.addAll(klineQuote)
        // The older batch now has the quotes on screen appended after it, so the merged list runs
        // oldest first; it is changed in place, then passed to klineQuote.replace and re-indexed
        // from 0.
        val dataGroup = toMaValuesGroup(quoteInfo)
        //蜡烛数据
        val candleSet = candleData.getDataSetByLabel("candle", true) as CandleDataSet
        // Only the values of existing sets are swapped, so their styling stays; the casts fail if
        // no set has these labels.
        candleSet.values = dataGroup.candleValue
        val ma5 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_5, true) as LineDataSet
        val ma10 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_10, true) as LineDataSet
        val ma20 = lineData.getDataSetByLabel(DATA_SET_LABEL_MA_20, true) as LineDataSet
        ma5.values = dataGroup.ma5
        ma10.values = dataGroup.ma10
        ma20.values = dataGroup.ma20
    }

    /*
     * 填充fxsq数据
     */
    private fun addIndexLineData(quoteInfo: ArrayList<KlineQuote>) {
        //填充
        quoteInfo.addAll(klineQuote)
        // Same merge as addMaLineData, for the five strategy lines.
        val dataGroup: KlineFXSQDataGroup = toGroupIndexValues(quoteInfo)
        val candleSet = candleData.getDataSetByLabel("candle", true) as CandleDataSet
        candleSet.values = dataGroup.candleValue
        val l1 = lineData.getDataSetByLabel(DATA_SET_L1, true) as LineDataSet
        val l2 = lineData.getDataSetByLabel(DATA_SET_L2, true) as LineDataSet
        val l3 = lineData.getDataSetByLabel(DATA_SET_L3, true) as LineDataSet
        val l4 = lineData.getDataSetByLabel(DATA_SET_L4, true) as LineDataSet
        val l5 = lineData.getDataSetByLabel(DATA_SET_L5, true) as LineDataSet
        l1.values = dataGroup.l1
        l2.values = dataGroup.l2
        l3.values = dataGroup.l3
        l4.values = dataGroup.l4
        l5.values = dataGroup.l5
    }

    /**
     * Candles use the left axis, as the line sets do, so the signal and hold limit lines on
     * axisLeft share their scale.
     */
    override fun createDataSet(values: ArrayList<CandleEntry>): CandleDataSet {
        val set = super.createDataSet(values)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.bitmap = getDrawableList(context)
        return set
    }

    /**
     * x is the list index, which the visible-range slicing in drawMarkers relies on; the quote is
     * attached as entry data for the marker to read back. Argument order is high, low, open,
     * close.
     */
    override fun createCandleEntry(index: Int, klineQuote: KlineQuote): CandleEntry {
        return CandleEntry(
            index.toFloat(),
            klineQuote.hiPri, klineQuote.loPri,
            klineQuote.opPri, klineQuote.clPri, klineQuote
        )
    }

    //生成maline data
    private fun setMaIndexToChart(quoteInfo: ArrayList<KlineQuote>) {
        val result: KlineMaDataGroup = toMaValuesGroup(quoteInfo)

        //填充kline 数据
        if (data != null) {
            // Old values are cleared before the new CombinedData replaces them.
            data.clearValues()
        }
        //kline
        val candleDataSetList = ArrayList<CandleDataSet>()
        candleDataSetList.add(createDataSet(result.candleValue))

        val candleData2 = CandleData(candleDataSetList)

        val lineDataSetLis = ArrayList<LineDataSet>()

        lineDataSetLis.add(createLineDataSet(result.ma5, DATA_SET_LABEL_MA_5, blue))
        lineDataSetLis.add(createLineDataSet(result.ma10, DATA_SET_LABEL_MA_10, red))
        lineDataSetLis.add(createLineDataSet(result.ma20, DATA_SET_LABEL_MA_20, yellow))

        val lineData2 = LineData(lineDataSetLis)
        val combinedData2 = CombinedData()

        combinedData2.setData(candleData2)
        combinedData2.setData(lineData2)
        data = combinedData2
        precision = QuoteDataProvider.precision
        //处理left/right 显示空间
        xAxis.mAxisMinimum = combinedData2.xMin - 0.5f
        xAxis.mAxisMaximum = combinedData2.xMax + 0.5f

    }

    //生成fxsqline data
    private fun setIndexToChart(quoteInfo: ArrayList<KlineQuote>) {
        // Builds a fresh CombinedData like setMaIndexToChart, but with the five strategy lines in
        // alternating colors.
        val result: KlineFXSQDataGroup = toGroupIndexValues(quoteInfo)

        //填充kline 数据
        if (data != null) {
            data.clearValues()
        }
        //kline
        val candleDataSetList = ArrayList<CandleDataSet>()
        candleDataSetList.add(createDataSet(result.candleValue))
        val candleData2 = CandleData(candleDataSetList)

        val lineDataSetLis = ArrayList<LineDataSet>()

        lineDataSetLis.add(createLineDataSet(result.l1, DATA_SET_L1, 0xffffffff.toInt()))
        lineDataSetLis.add(createLineDataSet(result.l2, DATA_SET_L2, 0xff888888.toInt()))
        lineDataSetLis.add(createLineDataSet(result.l3, DATA_SET_L3, 0xffffffff.toInt()))
        lineDataSetLis.add(createLineDataSet(result.l4, DATA_SET_L4, 0xff888888.toInt()))
        lineDataSetLis.add(createLineDataSet(result.l5, DATA_SET_L5, 0xffffffff.toInt()))

        val lineData2 = LineData(lineDataSetLis)
        val combinedData2 = CombinedData()

        combinedData2.setData(candleData2)
        combinedData2.setData(lineData2)
        data = combinedData2
        precision = QuoteDataProvider.precision
        //处理left/right 显示空间
        xAxis.mAxisMinimum = combinedData2.xMin - 0.5f
        xAxis.mAxisMaximum = combinedData2.xMax + 0.5f

    }

    /**
     * Line sets draw no values or circles but keep a horizontal highlight line in the theme's
     * highlight color.
     */
    private fun createLineDataSet(
        maAvgPxValues: ArrayList<Entry>,
        label: String, color: Int
    ): LineDataSet {
        val ma: LineDataSet = LineDataSet(maAvgPxValues, label)
        ma.setDrawHorizontalHighlightIndicator(true)
        ma.isHighlightEnabled = true
        ma.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color)
        ma.highlightLineWidth = 1f
        ma.setDrawValues(false)
        ma.color = color
        ma.setDrawCircles(false)
        ma.axisDependency = YAxis.AxisDependency.LEFT
        return ma
    }

    //make fxsq data
    private fun toGroupIndexValues(quoteInfo: ArrayList<KlineQuote>): KlineFXSQDataGroup {
        // klineQuote is handed the full list first, so the chart's own quote list matches the
        // entries built below.
        klineQuote.replace(quoteInfo)
        val candleEntries: ArrayList<CandleEntry> = ArrayList()
        val l1Entries: ArrayList<Entry> = ArrayList()
        val l2Entries: ArrayList<Entry> = ArrayList()
        val l3Entries: ArrayList<Entry> = ArrayList()
        val l4Entries: ArrayList<Entry> = ArrayList()
        val l5Entries: ArrayList<Entry> = ArrayList()
        for (k in quoteInfo.indices) {
            val klineQuote = quoteInfo[k]
            candleEntries.add(createCandleEntry(k, klineQuote))
            // Bars where l1 or l2 is exactly 0 get a candle but no line points and no fxsqData, so
            // the lines start or break there; e.g. if bars 0..19 have l1 0, every line begins at x
            // 20, still aligned with its candle.
            if (klineQuote.l1 == 0.0 || klineQuote.l2 == 0.0)
                continue
            l1Entries.add(Entry(k.toFloat(), klineQuote.l1.toFloat(), klineQuote))
            l2Entries.add(Entry(k.toFloat(), klineQuote.l2.toFloat(), klineQuote))
            l3Entries.add(Entry(k.toFloat(), klineQuote.l3.toFloat(), klineQuote))
            l4Entries.add(Entry(k.toFloat(), klineQuote.l4.toFloat(), klineQuote))
            l5Entries.add(Entry(k.toFloat(), klineQuote.l5.toFloat(), klineQuote))

            klineQuote.fxsqData = FxsqData(
                klineQuote.l1.toFloat(), klineQuote.l2.toFloat(),
                klineQuote.l3.toFloat(), klineQuote.l4.toFloat(), klineQuote.l5.toFloat()
            )
        }
        return KlineFXSQDataGroup(
            candleEntries,
            l1Entries, l2Entries, l3Entries, l4Entries, l5Entries
        )
    }

    /**
     * Held until the next setNewData in strategy mode; setting them alone draws nothing.
     */
    private var mHoldList: ArrayList<StrategyHoldPosition>? = null
    private var mSignalList: ArrayList<StrategySignalChart>? = null

    //make ma data
    private fun toMaValuesGroup(quoteInfo: ArrayList<KlineQuote>): KlineMaDataGroup {

        klineQuote.replace(quoteInfo)
        // Unlike the strategy lines, every bar gets an MA entry, read from mAs at the same index,
        // and those values are also copied into its maData.
        val mk5 = KMAEntity(quoteInfo, MA_5)
        val mk10 = KMAEntity(quoteInfo, MA_10)
        val mk20 = KMAEntity(quoteInfo, MA_20)
        val candleDataEntries = ArrayList<CandleEntry>()
        val maDataEntries5 = ArrayList<Entry>()
        val maDataEntries10 = ArrayList<Entry>()
        val maDataEntries20 = ArrayList<Entry>()
        for (k in quoteInfo.indices) {
            val klineQuote = quoteInfo[k]
            candleDataEntries.add(createCandleEntry(k, klineQuote))
            maDataEntries5.add(Entry(k.toFloat(), mk5.mAs[k], klineQuote))
            maDataEntries10.add(Entry(k.toFloat(), mk10.mAs[k], klineQuote))
            maDataEntries20.add(Entry(k.toFloat(), mk20.mAs[k], klineQuote))
            klineQuote.maData = MaData(
                mk5.mAs[k],
                mk10.mAs[k], mk20.mAs[k]
            )
        }
        return KlineMaDataGroup(
            candleDataEntries,
            maDataEntries5, maDataEntries10, maDataEntries20
        )
    }

    /**
     * Only stores the mode; callers set it before setNewData.
     */
    fun hasStrategyIndex(hasStrategyIndex: Boolean) {
        this.hasStrategyIndex = hasStrategyIndex
    }

    fun setHoldData(holdList: ArrayList<StrategyHoldPosition>?) {
        mHoldList = holdList
    }

    fun setSignalData(signalList: ArrayList<StrategySignalChart>?) {
        mSignalList = signalList
    }

    override fun updateLatestQuote(quote: Quote): Boolean {
        return false
    }

    fun setCategory(category: Category?) {
        mCategory = category
    }
}
