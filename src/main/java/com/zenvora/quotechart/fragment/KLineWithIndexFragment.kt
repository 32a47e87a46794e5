/*
 * Shows a paged candlestick chart for one instrument and period, with indicator lines or
 * triple-lock data attached to each candle. A load requests one page of candles into klines. It
 * then either fetches triple-lock data keyed by time or sends one request per selected index,
 * tracking each answer in indexStateList. Once every index has answered, mergeData copies the
 * grouped lines onto the candles and hands the page to the chart as new or older data.
 * setPeriodAndIndex should run before lazyload, refreshData or onResume, because every request
 * reads newPeriod, indexs and beginTime.
 */
package com.zenvora.quotechart.fragment

import android.util.Log
import android.widget.ProgressBar
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.chart.KLineAndAuxiliaryChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.interfaces.ILineRange
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.IndexLineRangeData
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.model.SignalDirection
import com.zenvora.quotechart.model.ThreeLockBean
import com.zenvora.quotechart.model.Type
import com.zenvora.quotechart.model.ViewPorts
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.getDayPeroid
import com.zenvora.quotechart.utils.getDayPeroidKline
import com.zenvora.quotechart.utils.isDayKline
import com.zenvora.quotechart.utils.PAGE_COUNT
import com.zenvora.quotechart.utils.replace
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.toMillisecond
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Call
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class KLineWithIndexFragment : ChartComponentFragment() {

    /**
     * Holds only the most recently fetched page. A load-more response replaces it rather than
     * appending, and the chart itself accumulates older pages through setLoadMoreData.
     */
    private val klines = ArrayList<KlineQuote>()

    /**
     * Set by setData2Chart once a page reaches the chart. Until then refreshData does nothing, so
     * a refresh before the first load cannot call initData.
     */
    private var hasLoadData = false

    private val gson by lazy {
        Gson()
    }

    override fun getLayoutId() = R.layout.fragment_kline_chart

    override fun onNewQuote(quote: Quote) {
        // Quotes that come before the K-line is first shown (no view yet) are dropped.
        view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.updateLatestQuote(quote)
    }

    /**
     * Query time sent with each page request. 0 asks for the first page; the load-more callback
     * sets it to the first candle's klTm to fetch the page before it.
     */
    private var beginTime: Long = 0

    private var indexs: ArrayList<String>? = null

    /**
     * One location-to-lines map per successful index answer, in the order the answers arrive
     * rather than the order of indexs.
     */
    private var indexResultList = ArrayList<HashMap<String, ArrayList<ILineRange>>>()

    private var subTabItem = ArrayList<IndexTabItem>()

    private var listener: OnChartValueSelectedListenerWithType? = null

    private var needReloadShowIndex = false

    /**
     * Maps klTm to candle for the current page. addIndexData2Kline attaches an index point only
     * when its x time is a key here.
     */
    private var klineMap = HashMap<Long, KlineQuote>()

    private var newPeriod = ""

    /**
     * Parallel to indexs, one entry per index: "not_request" until its answer arrives, then "OK"
     * or "FAIL".
     */
    private var indexStateList = ArrayList<String>()

    override fun setOnChartValueSelectedListener(l: OnChartValueSelectedListenerWithType?) {
        listener = l
    }

    /**
     * Stores the callback that initView forwards the chart's triple-lock events to; it is invoked
     * only from that chart listener.
     */
    fun setOnTripleLockListener(listener: (Int, Any?) -> Unit) {
        tripleLocklistener = listener
    }

    /**
     * The callback receives (0, null) when the chart's screen-switch control is used, as wired in
     * initView.
     */
    fun setOnClickListener(listener: (Int, Any?) -> Unit) {
        clickListener = listener
    }

    fun showOrHideIndex() {
        // The index pane is shown when any index is selected or the triple-lock index is on; before
        // the view is made, needReloadShowIndex has lazyload show it.
        if (indexs.isNullOrEmpty().not() || KlineDataProvider.showTripleIndex) {
            needReloadShowIndex = true
            view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.showIndex()
        } else {
            view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.hideIndex()
        }
    }

    fun hideIndex() {
        view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)
                ?.hideIndex()
    }

    fun updateSignalData() {
        view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)
                ?.updateSignalData()
    }

    /**
     * Only records the period and index list; nothing is fetched until lazyload, refreshData or
     * onResume. The shared KlineDataProvider.currentPeroid is updated at once, so other readers
     * see the new period before any data loads.
     */
    fun setPeriodAndIndex(period: String, indexs: ArrayList<String>?) {
        newPeriod = period
        this.indexs = indexs
        KlineDataProvider.currentPeroid = newPeriod
        Log.e(TAG, "reload data peroid = $newPeriod , indexs = $indexs")
    }

    override fun refreshData() {
        if (!hasLoadData) return
        initData()
    }

    /**
     * Called when the fragment is first shown. If showOrHideIndex ran earlier and flagged
     * needReloadShowIndex, it is replayed now that the chart view exists.
     */
    override fun lazyload() {
        initData()
        if (needReloadShowIndex) {
            showOrHideIndex()
            updateSignalData()
        }
    }

    /**
     * Requires the view to exist. It rebuilds the chart for the current period and clears all
     * index state, sub tabs, results and the shared location map before loading the first page.
     * The load-more callback is registered after the first request is sent.
     */
    private fun initData() {
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.config = Config(Type.MIN_KLINE, newPeriod)
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.initChart()
        resetIndexState()
        this.beginTime = 0
        subTabItem.clear()
        indexResultList.clear()
        KlineDataProvider.locationMap.clear()
        loadData()
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)
                ?.setLoadMoreEnabled(true)
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)
                ?.setLoadMoreCallback {
                    // Takes the first candle of the last fetched page as the query time for the
                    // next page. The per-index results are cleared so the next merge uses only
                    // that page's answers.
                    this.beginTime = klines[0].klTm
                    LogUtils.d(TAG, "beginTime >> ${FormatUtil.getTime(this.beginTime.toMillisecond())}")
                    indexResultList.clear()
                    loadData(true)
                }
    }

    /**
     * Reloads the first page on every resume without reinitialising the chart, discarding any
     * partly merged index results.
     */
    override fun onResume() {
        super.onResume()
        this.beginTime = 0
        resetIndexState()
        indexResultList.clear()
        loadData()
    }

    /**
     * Requests one page of candles and picks the follow-up from the configuration. If the main
     * chart has triple-lock, index requests are skipped. If no index is selected, the page goes
     * straight to the chart. Otherwise one request is sent per index and the candle map is
     * rebuilt. isLoadMore is carried through so the chart can prepend instead of replacing.
     */
    private fun loadData(isLoadMore: Boolean = false) {
        LogUtils.e(TAG, "newPeriod >> $newPeriod, period >> ${newPeriod.getDayPeroid()}, indexs >>> $indexs")
        showProgress()
        QuoteDataProvider.setCategory(category)
        try {
            // Day periods, as judged by isDayKline, use the day endpoint; every other period uses
            // the minute endpoint.
            val methodString = if (newPeriod.isDayKline()) {
                "queryDayKline"
            } else {
                "queryMinKline"
            }
            val url = "${baseUrl}/ctp/$methodString"
            val timestamp = System.currentTimeMillis() / 1000
            val params = JSONObject()
            params.put("Ei", category?.inst)
            params.put("Period", newPeriod.getDayPeroidKline())
            params.put("QryTm", this.beginTime)
            // Sort "lt" together with QryTm asks for up to PAGE_COUNT candles relative to
            // beginTime, where 0 stands for the newest page.
            params.put("Sort", "lt")
            params.put("Lmt", PAGE_COUNT)

            QuoteDataProvider.getRequestCall(url, params).execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {
                override fun onSuccess(statusCode: Int, headers: Headers?, responseString: String?, quoteInfo: QuoteData<KlineQuote>?) {
                    // A response with null data only hides the progress bar, so the chart keeps
                    // whatever it showed before.
                    quoteInfo?.data?.let {
                        klines.replace(it)
                        if (KlineDataProvider.isMainChartHasTriple) {
                            getThreeLockData(isLoadMore)
                        } else {
                            if (indexs.isNullOrEmpty()) {
                                KlineDataProvider.currentPeroid = newPeriod
                                KlineDataProvider.setSubItem(null)
                                setData2Chart(isLoadMore)
                                return
                            }
                            getIndexData(isLoadMore)
                            klineMap.clear()
                            for (k in klines) {
                                klineMap[k.klTm] = k
                            }
                        }
                    } ?: hideProgress()
                }

                // timestamp is read only here, to tag the log line with when the request was
                // built.
                override fun onFailure(call: Call?, e: java.lang.Exception) {
                    hideProgress()
                    Log.e(TAG, "$e$timestamp")
                }
            })
        } catch (e: Exception) {
            hideProgress()
            e.printStackTrace()
        }
    }

    /**
     * Refills one "not_request" per selected index. setData2Chart calls this after each delivery
     * so the next round of index answers starts from pending.
     */
    private fun resetIndexState() {
        indexStateList.clear()
        indexs?.let {
            if (it.isNotEmpty()) {
                for (k in indexs!!) {
                    indexStateList.add("not_request")
                }
            }
        }
    }

    /**
     * Sends one request per selected index, passing each index's position so its answer updates
     * the matching slot of indexStateList.
     */
    private fun getIndexData(isLoadMore: Boolean = false) {
        indexs?.let {
            if (it.isNotEmpty()) {
                for (k in it.withIndex()) {
                    getIndexData(isLoadMore, k.value, k.index)
                }
            }
        }
    }

    /**
     * Combines per-index states into one result. Example: for two indexes, [OK, not_request] gives
     * "not_request", [OK, FAIL] gives "FAIL", and [OK, OK] gives "OK". A null index list counts as
     * not requested.
     */
    private fun getIndexStateResult(): String {
        if (indexs == null) return "not_request"
        if (indexStateList.contains("not_request")) return "not_request"
        return if (indexStateList.contains("FAIL").not()) {
            "OK"
        } else {
            "FAIL"
        }
    }

    /**
     * Fetches one index's series for the current page, using beginTime as t and PAGE_COUNT as the
     * limit. Each answer marks its slot in indexStateList and tries a merge, so only the last
     * answer to arrive can pass mergeData's all-answered check.
     */
    private fun getIndexData(isLoadMore: Boolean = false, index: String, position: Int) {
        val theme = if (ThemeConfig.themeConfig.currentTheme == ThemeConfig.Theme.BLACK) {
            "dark"
        } else {
            "light"
        }
        // The themes parameter follows the current app theme: dark for BLACK, light otherwise.
        // The user's token (kept from setCategory) names whose indicator it is.
        val url = "http://indicator-staging.example/indicators/${index}?code=${category?.inst}&t=$beginTime&limit=$PAGE_COUNT&period=${newPeriod.getDayPeroid()}&themes=$theme&_token=${token ?: ""}"
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(object : OKHttpCallback<JSONObject>() {

                    override fun onSuccess(statusCode: Int, headers: Headers?, responseString: String?, response: JSONObject?) {
                        // an answer for an index no longer asked for (cleared or changed since) is dropped
                        if (indexs?.getOrNull(position) != index) return
                        response?.let {
                            // A null response body is skipped entirely and leaves this slot at
                            // "not_request", so mergeData keeps waiting.
                            indexStateList[position] = "OK"
                            parseSeriesByLocation(response)
                            if (isLoadMore.not()) {
                                // Sub-pane tabs are collected only for a first page. Pages loaded
                                // later reuse the tabs already known.
                                collectSubTabItems(response)
                            }
                            mergeData(isLoadMore)
                        }
                    }

                    override fun onFailure(call: Call?, e: java.lang.Exception?) {
                        if (indexs?.getOrNull(position) == index) {
                            indexStateList[position] = "FAIL"
                            mergeData(isLoadMore)
                        }
                        // The progress bar is hidden even when the failed answer is stale, because
                        // setData2Chart is only reached through mergeData.
                        hideProgress()
                    }
                })
    }

    /**
     * Runs after every index answer but acts only when candles exist and no index is still
     * pending. Lines are attached only when all answers succeeded. If any failed, the page is
     * still sent to the chart without them.
     */
    private fun mergeData(isLoadMore: Boolean) {
        val stateResult = getIndexStateResult()
        if (klines.isNotEmpty() && stateResult != "not_request") {
            if (stateResult == "OK" && indexResultList.isNotEmpty()) {
                // With one index its map is published and applied as it is. Several maps are first
                // folded into one by mergeLocationData.
                if (indexResultList.size == 1) {
                    val indexData = indexResultList[0]
                    KlineDataProvider.setIndexMap(newPeriod, indexData)
                    addIndexData2Kline(klines, indexData)
                } else {
                    addIndexData2Kline(klines, mergeLocationData(indexResultList))
                }
            }
            setData2Chart(isLoadMore)
        }
    }

    /**
     * Folds the per-index maps into one. For each location, a later map in arrival order replaces
     * an earlier one's lines. Example: with two sub tabs it copies "main", "sub" and "sub1", where
     * present, from each map in turn. The result is also published to KlineDataProvider for the
     * current period.
     */
    private fun mergeLocationData(indexResultList: ArrayList<HashMap<String, ArrayList<ILineRange>>>): HashMap<String, ArrayList<ILineRange>> {
        val locationMap = HashMap<String, ArrayList<ILineRange>>()
        indexs?.let {
            for (k in it.indices) {
                // Reads by index position, so it expects one result map per entry of indexs.
                // mergeData calls this only after every index reported OK, which gives exactly
                // that.
                val locationsOfIndex = indexResultList[k]
                locationsOfIndex["main"]?.let {
                    locationMap["main"] = it
                }
                if (subTabItem.isNotEmpty()) {
                    for (i in subTabItem.indices) {
                        val location = if (i == 0) "sub" else "sub$i"
                        locationsOfIndex[location]?.let {
                            locationMap[location] = it
                        }
                    }
                }
            }
        }
        Log.e(TAG, "locationMap >> $locationMap")
        KlineDataProvider.setIndexMap(newPeriod, locationMap)
        return locationMap
    }

    /**
     * Attaches index data to each candle by list position. The point at a candle's own index in
     * each line is used, provided its x time is a key in klineMap. A line shorter than the candle
     * list stops the scan of the remaining lines for that candle.
     */
    private fun addIndexData2Kline(quotes: ArrayList<KlineQuote>, indexData: HashMap<String, ArrayList<ILineRange>>) {
        for (i in quotes.withIndex()) {
            val pos = i.index
            val kline = i.value
            val main = indexData["main"]
            kline.main = ArrayList()
            if (main != null) {
                for (lr in main) {
                    if (lr is IndexLineRangeData) {
                        if (lr.points.isNotEmpty()) {
                            // break leaves the loop over lines, not over candles, so any later
                            // lines are skipped for this candle position as well.
                            if (pos > (lr.points.size - 1)) break
                            val points = lr.points[pos]
                            // A tip sets the candle's marker position, text and icon even when the
                            // point's time is not a loaded candle.
                            points.tip?.let {
                                kline.position = it.p
                                kline.des = it.text
                                kline.icon = it.i
                            }
                            klineMap[points.x]?.let {
                                // A line of type "KLINE" only recolours the candle. Any other line
                                // type adds its range data to the main overlay.
                                if (lr.type == "KLINE") {
                                   kline.klineColor = points.color.k
                                } else {
                                    val klRange = lr.toKlineQuoteRangeData(points)
                                    kline.main.add(klRange)
                                }
                            }
                        }
                    }
                }
            }
            // Builds one list per sub tab, in tab order. Example: two tabs read locations "sub"
            // and "sub1" into subs[0] and subs[1].
            kline.subs = ArrayList()
            if (subTabItem.isNotEmpty()) {
                for (k in subTabItem.indices) {
                    val location = if (k == 0) "sub" else "sub$k"
                    val sub = indexData[location]
                    kline.sub = ArrayList()
                    if (sub != null) {
                        for (lr in sub) {
                            if (lr is IndexLineRangeData) {
                                if (lr.points.isNotEmpty()) {

                                    if (pos > (lr.points.size - 1)) break
                                    val points = lr.points[pos]
                                    klineMap[points.x]?.let {
                                        kline.sub.add(lr.toKlineQuoteRangeData(points))
                                    }
                                }
                            }
                        }
                    }
                    kline.subs.add(kline.sub)
                }
                // After the loop, sub points to the first pane's list; without this it would hold
                // the last pane's list.
                kline.sub = kline.subs[0]
            }
        }
    }

    /**
     * Fetches triple-lock data for the current product and period. A first page sends an empty t,
     * while a load-more page sends beginTime. tripleMap is cleared on every success, so it only
     * holds the latest answer.
     */
    private fun getThreeLockData(isLoadMore: Boolean = false) {
        var url = "https://indicator-api.example/indicator-service/indicators/fxsq/data-with-signals?product=${category?.productID}&limit=$PAGE_COUNT&period=${newPeriod.getDayPeroid()}&_token=${token ?: ""}"
        url = if (isLoadMore) {
            "$url&t=$beginTime"
        } else {
            "$url&t="
        }
        LogUtils.d(TAG, "triple url = $url")
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(object: OKHttpCallback<JSONArray>() {
                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    hideProgress()
                }

                override fun onSuccess(statusCode: Int, headers: Headers?, responseString: String?, response: JSONArray?) {
                    tripleMap.clear()
                    response?.let {
                        for (i in 0 until it.length()) {
                            val data = it.optJSONObject(i)
                            // Each array element is deserialised and keyed by its t field, the
                            // same time unit as klTm, which mergeThreeLockData looks up.
                            val tripleData = gson.fromJson<ThreeLockBean>(data.toString(), tripleClass)
                            tripleMap[tripleData.t] = tripleData
                            // Logs the first and last entry times to show the range covered.
                            if (i == 0 || i == (response.length() - 1)) {
                                LogUtils.d(TAG, "triple t = ${(FormatUtil.getTime(tripleData.t.toMillisecond()))}")
                            }
                        }
                        mergeThreeLockData(isLoadMore)
                    }
                }
            })
    }

    // 获取三锁信号
    private fun getTripleSignal() {
        val url = "https://indicator-api.example/indicator-service/indicators/fxsq/signals?product=${category?.productID}&limit=50&t=&period=${newPeriod.getDayPeroid()}"
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(object : OKHttpCallback<JSONArray>() {

                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    hideProgress()
                }

                override fun onSuccess(statusCode: Int, headers: Headers?, responseString: String?, response: JSONArray?) {
                    response?.let {
                        for (i in 0 until it.length()) {
                            val data = it.optJSONObject(i)
                            val dData = gson.fromJson<SignalDirection>(data.toString(), signalClass)
                        }
                    }
                }
            })

    }

    /**
     * Attaches triple-lock data to each candle by exact time. A candle with no matching entry has
     * threeLock set to null. Index sub-items are cleared so the chart shows no index panes for
     * this page.
     */
    private fun mergeThreeLockData(isLoadMore: Boolean = false) {
        for (i in klines.withIndex()) {
            if (i.index == 0 || i.index == klines.size - 1) {
                LogUtils.d(TAG, "kline t = ${FormatUtil.getTime(i.value.klTm.toMillisecond())}")
            }
            i.value.threeLock = tripleMap[i.value.klTm]
        }
        KlineDataProvider.currentPeroid = newPeriod
        KlineDataProvider.setSubItem(null)
        setData2Chart(isLoadMore)
    }

    /**
     * Final step of every load path. It hides the progress bar, resets index states to pending and
     * marks the fragment as loaded.
     */
    private fun setData2Chart(isLoadMore: Boolean) {
        hideProgress()
        resetIndexState()
        hasLoadData = true
        if (klines.isNotEmpty()) {
            if (isLoadMore) {
                view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.setLoadMoreData(klines)
            } else {
                view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.setNewData(klines)
            }
        } else {
            // An empty page means there is nothing older to fetch, so load-more is switched off.
            // It is switched back on only by the next initData.
            view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.setLoadMoreEnabled(false)
        }
    }

    /**
     * Turns each non-"main" viewport of an index answer into a tab named after the viewport.
     * Example: existing tabs [A] with new [B, C] compare A with B, find them different and append
     * B, giving [A, B]. C is never checked because the loop runs over a snapshot of the old size.
     * The list is then published to KlineDataProvider.
     */
    private fun collectSubTabItems(obj: JSONObject): ArrayList<IndexTabItem> {
        val result = ArrayList<IndexTabItem>()
        val sets = obj.getJSONArray("viewports")
        (0 until sets.length()).forEach { k ->
            val item = sets[k]
            val dItem = gson.fromJson<ViewPorts>(item.toString(), viewPortsClass)
            if (dItem.location != "main") {
                result.add(IndexTabItem(dItem.name))
            }
        }
        if (result.isNotEmpty()) {
            if (subTabItem.isNotEmpty()) {
                // Iterating a snapshot lets the loop append to subTabItem without changing the
                // range it walks.
                for (i in subTabItem.toList().withIndex()) {
                    val e = i.value
                    val r = result.getOrNull(i.index) ?: break
                    if (e.tabItem != r.tabItem) {
                        subTabItem.add(r)
                    }
                }
            } else {
                subTabItem.addAll(result)
            }
        }
        KlineDataProvider.setSubItem(subTabItem)

        return subTabItem
    }

    /**
     * Each entry of "series" is a key naming a sibling object that carries a "location" field.
     * Objects are grouped by location, so several lines can share "main" or a sub pane. Each
     * parsed map is appended to indexResultList.
     */
    private fun parseSeriesByLocation(obj: JSONObject): HashMap<String, ArrayList<ILineRange>> {

        val result = HashMap<String, ArrayList<ILineRange>>()
        val sets = obj.getJSONArray("series")
        (0 until sets.length()).forEach { k ->
            val item = obj.getJSONObject(sets.getString(k))
            val location = item.getString("location")
            val dItem = gson.fromJson<IndexLineRangeData>(item.toString(), indexLineRangeDataClass)
            val value = result[location]
            if (value == null) {
                result[location] = arrayListOf(dItem)
            } else {
                value.add(dItem)
            }
        }
        indexResultList.add(result)

        return result
    }

    /**
     * Requires the view to exist. The screen toggle shows only in portrait. Value selection is
     * forwarded to listener with false as the extra flag, and triple-lock events go to the stored
     * callback.
     */
    override fun initView() {
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline).landscape = isLandscape()
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline).showHandleView(false)
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline).showScreenView(isLandscape().not())
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline).switchScreen {
            clickListener.invoke(0, null)
        }
        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)
                .setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onNothingSelected() {
                        listener?.onNothingSelected()
                    }

                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        listener?.onValueSelected(e, h, false)
                    }

                })

        view!!.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline).setOnTripleLockListener { i, any ->
            tripleLocklistener.invoke(i, any)
        }
    }

    /**
     * Uses view!!, so loadData must not run before the view is created.
     */
    private fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.pb)?.show()
    }

    private fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.pb)?.gone()
    }

    // 存储三锁周期
    private val tripleLockPeroid by lazy { ArrayList<String>() }

    // 缓存三锁数据，key为ts
    private val tripleMap by lazy { HashMap<Long, ThreeLockBean>() }

    /**
     * These class tokens come from throwaway instances and serve as Gson's target types when
     * parsing responses.
     */
    private val indexLineRangeDataClass by lazy { IndexLineRangeData().javaClass }

    private val viewPortsClass by lazy { ViewPorts().javaClass }

    private val tripleClass by lazy { ThreeLockBean().javaClass }

    private val signalClass by lazy { SignalDirection().javaClass }

    /**
     * Both callbacks default to no-op lambdas, so invoking them before a setter runs does nothing.
     */
    private var clickListener: (Int, Any?) -> Unit = { _, _ -> }

    private var tripleLocklistener: (Int, Any?) -> Unit = { _, _ -> }

    /**
     * Replaces the stored period list with periods.
     */
    fun setTripleLockData(threeLockUrl: String, periods: ArrayList<String>) {
        tripleLockPeroid.replace(periods)
    }
}
