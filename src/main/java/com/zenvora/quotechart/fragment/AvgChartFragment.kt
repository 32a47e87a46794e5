/*
 * Shows an intraday minute-line chart for one category next to a five-level order-book panel of
 * trade details. Loading starts in lazyload, which configures and initializes chart_avg and then,
 * 300 ms later, fetches minute-line data and snapshot trade details. refreshData repeats both
 * fetches. Responses arrive through OKHttpCallback and go into chart_avg and five_level_view. Live
 * quotes from onNewQuote update both views directly, and chart selections and the screen-switch
 * button are passed to listeners supplied by the host.
 */
package com.zenvora.quotechart.fragment

import android.util.Log
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.model.QuoteTradeDetailBean
import com.zenvora.quotechart.model.TradeDetailBean
import com.zenvora.quotechart.model.Type
import com.zenvora.quotechart.utils.showElseGone
import com.zhy.http.okhttp.OkHttpUtils
import kotlinx.android.synthetic.main.fragment_avg_chart.*
import okhttp3.Call
import okhttp3.Headers
import org.json.JSONObject

/**
 * @description: 分时线
 * 涉及的数据有所属品种的分时数据和买卖盘口明细
 */
class AvgChartFragment : ChartComponentFragment() {

    // 点击监听
    private var listener: (OnChartValueSelectedListenerWithType)? = null

    // 买卖盘口明细数据
    private val tradeDetailData by lazy { ArrayList<QuoteTradeDetailBean>() }

    // 序列化
    private val gson: Gson by lazy { Gson() }

    // 点击切屏回调
    private var switchScreenListener: () -> Unit = {}

    /**
     * Read once from the fragment arguments and false when there are no arguments. initView uses
     * it to hide the screen-switch view.
     */
    private val isIndexStrategy by lazy {
        arguments?.getBoolean("isIndexStrategy") ?: false
    }

    /**
     * The ?. calls skip any view that the synthetic lookup returns as null, for example when no
     * layout is inflated.
     */
    override fun onNewQuote(quote: Quote) {
        chart_avg?.updateLatestQuote(quote)
        five_level_view?.onNewQuote(quote)
    }

    override fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListenerWithType?) {
        this.listener = listener
    }

    /**
     * 懒加载数据
     */
    override fun lazyload() {
        // The config is assigned before initChart, so initialization sees the minute-line type
        // with period "1". The handler delay defers both requests by 300 ms.
        chart_avg.config = Config(type = Type.MIN_LINE, period = "1")
        chart_avg.initChart()
        handler.postDelayed({
            loadData()
            loadTradeDetail()
        }, 300)
    }

    /**
     * 刷新数据
     */
    override fun refreshData() {
        loadData()
        loadTradeDetail()
    }

    // 请求数据，默认值为当前实例的值
    private fun loadData(quoteUrl: String = baseUrl, ei: Category? = category) {
        // Stores the category in QuoteDataProvider before the request is built, so the provider
        // holds the symbol that is being queried.
        QuoteDataProvider.setCategory(ei)
        try {
            val url = "$quoteUrl/ctp/queryMinline?"
            // Request time in seconds, used only in the failure log.
            val time = System.currentTimeMillis() / 1000
            val jsonObject = JSONObject()
            // If ei is null, JSONObject.put removes the Ei key, so the request carries no
            // instrument.
            jsonObject.put("Ei", ei?.inst)
            val requestCall = QuoteDataProvider.getRequestCall(url, jsonObject)
            requestCall.execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Headers?,
                    responseString: String?,
                    quoteInfo: QuoteData<KlineQuote>?
                ) {
                    // A null response is ignored. Otherwise the provider stores the data even when
                    // it is null, while the chart is only given non-null data.
                    quoteInfo?.let {
                        QuoteDataProvider.setKlineData(it.data)
                        if (it.data != null)
                            chart_avg?.setNewData(it.data)
                    }
                }

                override fun onFailure(call: Call?, e: Exception) {
                    Log.e(TAG, "$e$time")
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request are printed and not
            // rethrown.
            e.printStackTrace()
        }
    }

    // 请求五档盘口明细数据
    private fun loadTradeDetail() {
        // The list is cleared before the request and again when a response arrives, so a failed
        // request leaves it empty.
        tradeDetailData.clear()
        try {
            val jsonObject = JSONObject()
            jsonObject.put("Ei", category?.inst)
            jsonObject.put("Seq", "0")
            jsonObject.put("Lmt", "15")
            // The JSON text is passed as the p query parameter. Unlike loadData, this request uses
            // a fixed host and not baseUrl.
            val url = "http://hq.quote.example:9012/ctp/queryDaySnapshot?p=$jsonObject"
            val call = OkHttpUtils.get().url(url)
                .build()

            call.execute(object : OKHttpCallback<JSONObject>() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Headers?,
                    responseString: String?,
                    info: JSONObject
                ) {
                    // A response without a data array returns before the list is touched.
                    val jsonArray = info.optJSONArray("data") ?: return
                    tradeDetailData.clear()
                    for (i in 0 until jsonArray.length()) {
                        // Each array element is parsed again as TradeDetailBean and converted.
                        // preSell takes the category quote's preSePri, or 0.00 when the category,
                        // the quote or the price is missing.
                        val quoteTradeDetail = gson.fromJson(
                            jsonArray[i].toString(),
                            TradeDetailBean::class.java
                        ).toTradeDetail()
                        quoteTradeDetail.preSell = category?.quote?.preSePri ?: 0.00
                        tradeDetailData.add(quoteTradeDetail)
                    }
                    // The panel receives the list only after every element has been parsed.
                    five_level_view?.setTradeDetail(tradeDetailData)
                }

                override fun onFailure(call: Call?, e: Exception) {
                    Log.e(TAG, "$e")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId() = R.layout.fragment_avg_chart

    override fun switchCategory(category: Category) {
        super.switchCategory(category)
        // After the base class switches the category, the panel is cleared so the previous
        // category's order book is no longer shown.
        five_level_view?.clean()
    }

    fun setOnClickListener(listener: () -> Unit) {
        this.switchScreenListener = listener
    }

    // 初始化分时图视图
    override fun initView() {
        chart_avg.landscape = isLandscape()
        chart_avg.showHandleView(true)
        // The switch-screen view appears only in portrait and only when the fragment is not an
        // index strategy.
        chart_avg.showScreenView(!isLandscape() && !isIndexStrategy)
        five_level_view.setPrecision(category?.decimalNum ?: 0)
        chart_avg.setOnHandleClickListener { _, obj ->
            val showFiveLevel = obj as Boolean
            five_level_view.showElseGone { showFiveLevel }
        }
        chart_avg.switchScreen { switchScreenListener() }
        chart_avg.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                listener?.onNothingSelected()
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Selections are passed on with true as the extra argument of
                // OnChartValueSelectedListenerWithType.
                listener?.onValueSelected(e, h, true)
            }
        })
    }
}
