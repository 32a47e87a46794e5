/*
 * Fetches pages of candlestick bars over HTTP for the current category and period, can tag each
 * bar with strategy indicator lines and trading signals, and feeds the result to chart_kline.
 * lazyload or refreshData runs initData, which resets the chart and sets the time cursor beginTime
 * to 0, then calls loadData. The success callback stores the page in klines, runs mergeData when
 * hasIndex is set, then calls setData2Chart. When the chart asks for more, its load-more callback
 * moves beginTime to the first held bar's time and requests again. Set the indicator, signal and
 * hold lists before initData: the chart receives holdList and signalList there, and mergeData
 * reads indicatorList and signalList when a response arrives.
 */
package com.zenvora.quotechart.fragment

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.IndicatorBean
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.model.SignalChange
import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.model.Type
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.getDayPeroid
import com.zenvora.quotechart.utils.getDayPeroidKline
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.isDayKline
import com.zenvora.quotechart.utils.PAGE_COUNT
import com.zenvora.quotechart.utils.replace
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.toMillisecond
import kotlinx.android.synthetic.main.fragment_index_strategy_kline_chart.*
import okhttp3.Call
import okhttp3.Headers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class IndexStrategyKlineChartFragment : ChartComponentFragment() {

    /**
     * 时间线画图指标
     */
    private var indicatorList: ArrayList<IndicatorBean>? = null

    /**
     * 量化信号数据
     */
    private var signalList: ArrayList<StrategySignalChart>? = null

    /**
     * 量化持仓数据
     */
    private var holdList: ArrayList<StrategyHoldPosition>? = null
    /**
     * Receives chart selection events forwarded from initView; while it is null, selections are
     * dropped.
     */
    private var listener: OnChartValueSelectedListenerWithType? = null

    /**
     * Drives both the endpoint choice, through isDayKline, and the Period field, through
     * getDayPeroidKline; it stays empty until setPeriodAndIndex is called.
     */
    private var newPeriod = ""

    /**
     * 是否有量化指标
     */
    private var hasIndex = false
    /**
     * Becomes true the first time setData2Chart runs, even for an empty page; until then
     * refreshData does nothing.
     */
    private var hasLoadData = false
    private val klines: ArrayList<KlineQuote> = arrayListOf()
    /**
     * Query cursor sent as QryTm: 0 on a fresh load, otherwise the klTm of the first bar in
     * klines, taken when the chart asks for more.
     */
    private var beginTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_strategy_kline_chart
    }

    /**
     * Only stores the values and updates the chart's indicator flag; no request is made until
     * initData runs again through lazyload or refreshData.
     */
    fun setPeriodAndIndex(period: String, hasIndex: Boolean) {
        this.newPeriod = period
        this.hasIndex = hasIndex
        chart_kline?.hasStrategyIndicator(hasIndex)
        Log.e(TAG, "reload data peroid = $newPeriod , hasIndex = $hasIndex")
    }
    
    override fun onNewQuote(quote: Quote) {
        chart_kline?.updateLatestQuote(quote)
    }

    override fun setOnChartValueSelectedListener(l: OnChartValueSelectedListenerWithType?) {
        listener = l
    }

    /**
     * Before the first page reaches setData2Chart, only lazyload can start a load.
     */
    override fun refreshData() {
        if (hasLoadData) {
            initData()
        }
    }
    
    override fun lazyload() {
        initData()
    }

    private fun initData() {

        chart_kline?.config = Config(type = Type.MIN_KLINE, period = newPeriod)
        chart_kline?.initChart()
        chart_kline?.showHandleView(false)
        chart_kline?.showScreenView(false)
        chart_kline?.hasStrategyIndicator(hasIndex)
        chart_kline?.setCategory(category)
        chart_kline?.setHoldlList(holdList)
        chart_kline?.setSignalList(signalList)
        // Resetting the cursor to 0 makes this request a first page rather than continuing from
        // the last load-more position.
        beginTime = 0L
        loadData()
        chart_kline?.setLoadMoreEnabled(true)
        chart_kline?.setLoadMoreCallback {
            // The first bar's klTm becomes QryTm, paired with Sort lt in loadData. For example, if
            // klines starts at klTm 5000, the next request sends QryTm 5000.
            beginTime = klines[0].klTm
            beginTime.toMillisecond().let { LogUtils.d(TAG, "beginTime >> " + FormatUtil.getTime(it)) }
            loadData(true)
        }
    }

    private fun loadData(isLoadMore: Boolean = false) {
        LogUtils.e(TAG, "newPeriod >> ${newPeriod}, period >> ${newPeriod.getDayPeroid()}")
        // The spinner is shown only when there are no strategy indicators, but every outcome below
        // hides it.
        if (!hasIndex)
            showProgress()

        QuoteDataProvider.setCategory(category)

        try {

            // Day periods go to queryDayKline and all others go to queryMinKline.
            val kUrl =
                if (newPeriod.isDayKline())
                    "queryDayKline" else "queryMinKline"
            val url = baseUrl + "/ctp/" + kUrl
            // Used only to tag the failure log.
            val timeStamp: Long = System.currentTimeMillis() / 1000
            //将参数封装成JSON
            val jsonObject = JSONObject()
            jsonObject.put("Ei", category?.inst)
            jsonObject.put("Period", newPeriod.getDayPeroidKline())
            jsonObject.put("QryTm", beginTime)
            jsonObject.put("Sort", "lt")
            jsonObject.put("Lmt", PAGE_COUNT)
            QuoteDataProvider.getRequestCall(url, jsonObject)
                .execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {

                    override fun onSuccess(
                        statusCode: Int,
                        headers: Headers?,
                        responseString: String?,
                        quoteInfo: QuoteData<KlineQuote>?
                    ) {
                        hideProgress()
                        // A null response or null data leaves klines and the chart untouched.
                        quoteInfo?.data?.let {
                            klines.replace(it)
                            // Without indicators, the provider's current period is updated. With
                            // indicators, the bars are tagged first and the chart's signal layer
                            // is refreshed after the data is set.
                            if (!hasIndex) {
                                KlineDataProvider.setCurrentPeroid(newPeriod)
                                setData2Chart(isLoadMore)
                            } else {
                                mergeData()
                                setData2Chart(isLoadMore)
                                chart_kline?.updateSignalData()
                            }
                        }
                    }

                    override fun onFailure(call: Call?, e: Exception) {
                        hideProgress()
                        Log.e(
                            TAG,
                            e.toString() + timeStamp.toString()
                        )
                    }
                })
        } catch (e1: Exception) {
            // Catches errors thrown while building or starting the request; the request is not
            // retried.
            hideProgress()
            e1.printStackTrace()
        }
    }

    /**
     * Joins strategy data onto bars by exact time: a bar's klTm must equal the indicator's or
     * signal's t.
     */
    private fun mergeData() {

        klines.forEach { quote ->
            //添加画线指标
            indicatorList?.forEach {
                // Every matching indicator overwrites l1 to l5, so with duplicate times the last
                // one in the list wins, and a null line becomes 0.0. Example: a bar with klTm 5000
                // and an indicator with t 5000, l1 2.5 and l2 null give l1 2.5 and l2 0.0.
                if (quote.klTm == it.t) {
                    quote.l1 = it.l1 ?: 0.0
                    quote.l2 = it.l2 ?: 0.0
                    quote.l3 = it.l3 ?: 0.0
                    quote.l4 = it.l4 ?: 0.0
                    quote.l5 = it.l5 ?: 0.0
                }
            }

            //添加量化信号
            signalList?.let {
                // DIRECTION signals are never attached to bars. The filter is rebuilt for each
                // bar, and the last matching signal wins.
                it.filter { signal -> signal.type != "DIRECTION" }.forEach { signal ->
                    if (quote.klTm == signal.t) {
                        quote.strategySignalChart = signal
                    }
                }

            }
        }
    }

    private fun setData2Chart(isLoadMore: Boolean) {
        hideProgress()
        hasLoadData = true
        // An empty page skips the chart update and switches load-more off, which is how paging
        // stops.
        if (klines.isNotEmpty()) {
            // Load-more pages are passed to setLoadMoreData; first loads and refreshes go to
            // setNewData.
            if (isLoadMore) {
                chart_kline?.setLoadMoreData(klines)
            } else {
                chart_kline?.setNewData(klines)
            }
            return
        }
        // nothing more to load
        chart_kline?.setLoadMoreEnabled(false)
    }

    override fun initView() {
        // Registration lets onSignalChange receive SignalChange events posted through the default
        // EventBus.
        EventBus.getDefault().register(this)
        chart_kline.landscape = isLandscape()
        chart_kline.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                listener?.onNothingSelected()
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Selections are passed on with false as the third argument.
                listener?.onValueSelected(e, h, false)
            }
        })
    }

    private fun showProgress() {
        pb?.show()
    }

    private fun hideProgress() {
        pb?.gone()
    }

    fun updataIndecator(updateIndicatorList: ArrayList<IndicatorBean>?) {

        // New indicators are appended only when a list was already set; with no list, the update
        // is dropped. The stored list is the same ArrayList given to setIndicatorList, so
        // appending also changes the caller's list. Bars already shown are not re-tagged until the
        // next mergeData.
        if (indicatorList!=null&& updateIndicatorList != null) {
            indicatorList?.addAll(updateIndicatorList)
        }
    }

    fun setIndicatorList(indicatorList: ArrayList<IndicatorBean>?) {
        this.indicatorList = indicatorList
    }

    fun setSignalData(signalList: ArrayList<StrategySignalChart>?) {
        this.signalList = signalList
    }

    fun setHoldData(holdList: ArrayList<StrategyHoldPosition>?) {
        this.holdList = holdList

    }

    fun hideIndex() {
        chart_kline?.hideIndex()
    }

    /**
     * Runs on the main thread and swaps only the chart's signal list; the signalList read by
     * mergeData stays as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignalChange(event: SignalChange?) {
        chart_kline?.setSignalList(event?.signalList)

    }
}
