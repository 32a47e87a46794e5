/*
 * Combines a main k-line chart with a set of switchable auxiliary index charts under a tab strip,
 * and keeps their data, highlights and gestures in step. Subclasses supply the main chart, the tab
 * items and one auxiliary view per item. The main chart is created lazily inside
 * chart_main_container, while the auxiliary views are built on demand, tagged with their item and
 * stacked in chart_auxiliary_container with only the selected one visible. Data enters through
 * setNewData and setLoadMoreData and goes to the shared klines list, the main chart and the
 * current auxiliary view. A selection on either chart is mirrored onto the other by x value, and a
 * pair of coupled gesture listeners links the main chart with the visible auxiliary view.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.index.IndexChart
import com.zenvora.quotechart.interfaces.MainChartView
import com.zenvora.quotechart.interfaces.MainKLinesContainer
import com.zenvora.quotechart.listener.CoupleChartGestureListener
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.Type
import com.zenvora.quotechart.utils.getFirstHighlightEnabledDataSetIndex
import com.zenvora.quotechart.utils.movePointToRight
import com.zenvora.quotechart.utils.replace
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.showElseGone
import kotlinx.android.synthetic.main.chart_main_and_auxiliary_chart.view.*

abstract class MainAndAuxiliaryChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MainKLinesContainer, MainChartView {

    // Shared k-line list handed to the auxiliary views. setNewData replaces its contents, and
    // setLoadMoreData inserts each batch at the front.
    private val klines = arrayListOf<KlineQuote>()

    // Hook called for each auxiliary view right after its selection listener is set and before the
    // view is added to the container.
    open fun onQuotaViewCreated(quotaView: AuxiliaryChart) {

    }

    // Hook that receives whichever chart reported the selection: the main chart's entry and
    // highlight, or the auxiliary view's own entry and highlight.
    open fun onChartValueSelected(e: Entry?, h: Highlight?) {
    }

    // Hook called when either the main chart or an auxiliary view clears its selection.
    open fun onChartValueNothingSecected() {

    }

    // Must return a non-empty list. Index 0 becomes the initial currentQuotaType during
    // construction, and the list is read again by setNewData and initTabView.
    abstract fun getSupportQuotas(): ArrayList<IndexTabItem>

    open fun showIndex() {

    }

    open fun updateSignalData() {

    }

    open fun hideIndex() {

    }

    // Both branches reveal the auxiliary container first. Only IndexChart views also receive the
    // tab position.
    internal fun setQuoteViewData(quotaView: AuxiliaryChart, position: Int) {
        if (quotaView is IndexChart) {
            chart_auxiliary_container.show()
            quotaView.setNewData(klines, position)
        } else {
            chart_auxiliary_container.show()
            quotaView.setNewData(klines)
        }
    }

    // Called once per item each time the views are rebuilt. The returned view is tagged with its
    // item, and that tag is how later lookups find it.
    abstract fun createQuotaViewByType(tabItem: IndexTabItem): AuxiliaryChart

    // Starts as the first supported item. setNewData resets it to the first supportQuotas entry,
    // and TabListener changes it on a tab switch.
    var currentQuotaType: IndexTabItem = getSupportQuotas()[0]

    // Working tab list. setNewData resets it to getSupportQuotas() with any KlineDataProvider sub
    // items in front, and ensumeInitQuotaViews builds tabs and views from it.
    private var supportQuotas: ArrayList<IndexTabItem> = getSupportQuotas()

    // Stays false until ensumeInitQuotaViews has built the tabs and views. setNewData clears it so
    // the next lookup rebuilds them from the new supportQuotas.
    private var quotaInitialized = false

    // Copied into the main chart only by initView, so it must be set before initChart.
    open var landscape = false

    // External listener. It gets main-chart selections directly, and for auxiliary selections it
    // gets the matching main-chart entry.
    private var onChartValueSelectedListener: OnChartValueSelectedListener? = null

    private var showFiveLevel = true

    // Invoked with type 0 and the new showFiveLevel Boolean on every handle click.
    private var handleListener: (type: Int, data: Any?) -> Unit = { _, _ -> }

    private var switchScreenListener: () -> Unit = {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (chart_main is KlineIndexChart) {
            // Removing before adding keeps a single registration, since init has already added the
            // same listener.
            chart_quota_tab?.removeOnTabSelectedListener(tabSelectedListener)
            chart_quota_tab?.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    // The tab listener is detached, and re-added on attach, only when the main chart is a
    // KlineIndexChart.
    override fun onDetachedFromWindow() {
        if (chart_main is KlineIndexChart) {
            chart_quota_tab?.removeOnTabSelectedListener(tabSelectedListener)
        }
        super.onDetachedFromWindow()
    }

    private fun initView() {
        chart_main.landscape = landscape
        ll_index_container.setBackgroundColor(ThemeConfig.themeConfig.common.background)
        fl_handle.setOnClickListener {
            // The flag is flipped before the icon and the listener are updated, so both see the
            // new state.
            showFiveLevel = !showFiveLevel
            iv_handle.setImageResource(
                if (showFiveLevel)
                    R.drawable.ic_sanjiao_right
                else R.drawable.rotate_sanjiao_left
            )
            handleListener.invoke(0, showFiveLevel)
        }
        iv_switch_landscape.setOnClickListener {
            switchScreenListener.invoke()
        }
        chart_main.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                // Looking up the auxiliary view can rebuild the views if quotaInitialized was
                // cleared.
                getQuotaViewByQuotaType(currentQuotaType).highlightValue(null)
                onChartValueNothingSecected()
                onChartValueSelectedListener?.onNothingSelected()
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                onChartValueSelectedListener?.onValueSelected(e, h)
                // 主图高亮
                chart_main.highlightValue(h)
                this@MainAndAuxiliaryChart.onChartValueSelected(e, h)
                h?.apply {
                    // 指标图需要根据kline数据进行高亮
                    val quotaChartView =
                        getQuotaViewByQuotaType(currentQuotaType)
                    quotaChartView.data.apply {
                        val ticksAndIndex = getFirstHighlightEnabledDataSetIndex()
                        // The pair's first value is the data index and its second the data set
                        // index; -1 on either means nothing is highlight-enabled. The new
                        // Highlight keeps the main chart's x and uses -1 as the stack index.
                        if (ticksAndIndex.first != -1 && ticksAndIndex.second != -1) {
                            val h2 = Highlight(
                                h.x,
                                ticksAndIndex.second,
                                -1
                            )
                            h2.dataIndex = ticksAndIndex.first
                            quotaChartView.highlightValue(
                                h2
                            )

                            // Redrawn explicitly because this highlight was not produced by a
                            // touch on the auxiliary view.
                            quotaChartView.invalidate()
                        }
                    }
                }
            }
        })
    }

    fun switchScreen(action: () -> Unit) {
        switchScreenListener = action
    }

    abstract fun createMainChart(): BaseMainChart<*>

    // Each read empties ll_index_container, so the caller always gets an empty container to fill.
    protected val container: LinearLayout get() {
        ll_index_container.removeAllViews()
        return ll_index_container
    }

    // Both reading and writing go through chart_main, which creates the main chart on first use.
    override var config: Config
        get() = chart_main.config
        set(value) {
            chart_main.config = value
        }

    // Created on first access, which may come from the type check in onAttachedToWindow or from
    // initChart. It is added to chart_main_container so that it fills it.
    protected val chart_main: BaseMainChart<*> by lazy {
        val baseMainChart = createMainChart()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        chart_main_container.addView(baseMainChart, params)
        baseMainChart
    }

    private val tabSelectedListener = TabListener()

    init {
        // Inflation must come first because chart_quota_tab and every other synthetic view
        // reference resolve against this layout.
        View.inflate(context, R.layout.chart_main_and_auxiliary_chart, this)
        chart_quota_tab.addOnTabSelectedListener(tabSelectedListener)
    }

    // Runs only once. For MIN_LINE the tab strip and its container are hidden. It builds tabs from
    // getSupportQuotas(), while ensumeInitQuotaViews later rebuilds them from supportQuotas.
    private fun initTabView(mType: Type?) {
        if (tabInitialized) {
            return
        }
        chart_tab_container.showElseGone { mType != Type.MIN_LINE }
        chart_quota_tab.showElseGone { mType != Type.MIN_LINE }
        chart_quota_tab?.removeAllTabs()
        chart_auxiliary_container?.removeAllViews()
        getSupportQuotas().forEach {
            chart_quota_tab.addTab(chart_quota_tab.newTab().setText(it.tabItem).setTag(it))
        }
        tabInitialized = true
    }


    // Tabs and views are rebuilt in one loop, so the tab order and the view order both follow
    // supportQuotas.
    private fun ensumeInitQuotaViews() {
        if (!this.quotaInitialized) {
            chart_quota_tab?.removeAllTabs()
            chart_auxiliary_container?.removeAllViews()
            supportQuotas.forEach {
                chart_quota_tab.addTab(
                    chart_quota_tab.newTab().setText(it.tabItem).setTag(it)
                )
                createQuotaViewByType(it).apply {
                    tag = it
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onNothingSelected() {
                            chart_main.highlightValue(null)
                            this@MainAndAuxiliaryChart.onChartValueNothingSecected()
                            this@MainAndAuxiliaryChart.onChartValueSelectedListener?.onNothingSelected()
                        }

                        override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                            // The auxiliary view highlights itself, then maps the same x onto the
                            // main chart's first highlight-enabled data set.
                            highlightValue(highlight)
                            if (highlight != null) {
                                val combinedData = chart_main.data
                                val ticksAndIndex = combinedData.getFirstHighlightEnabledDataSetIndex()
                                if (ticksAndIndex.first != -1 && ticksAndIndex.second != -1) {
                                    val h = Highlight(
                                        highlight.x,
                                        ticksAndIndex.second,
                                        -1
                                    )
                                    h.dataIndex = ticksAndIndex.first
                                    chart_main.highlightValue(h)
                                    // The external listener receives the main chart's
                                    // first-data-set entry at that x, paired with h. It is not
                                    // called if no entry exists there. The hook below still gets
                                    // the auxiliary entry.
                                    chart_main.getFirstDataSet()?.getEntriesForXValue(highlight.x)
                                        ?.firstOrNull()?.let {
                                            this@MainAndAuxiliaryChart.onChartValueSelectedListener?.onValueSelected(it, h)
                                        }
                                    this@MainAndAuxiliaryChart.onChartValueSelected(entry, highlight)
                                }
                            }
                        }
                    })
                    onQuotaViewCreated(this)
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    this@MainAndAuxiliaryChart.chart_auxiliary_container.addView(this, params)
                }
            }
            this.quotaInitialized = true
        }
    }

    private var tabInitialized = false

    // Every call may trigger a rebuild, and a hit re-runs initChart on the found view. It throws
    // RuntimeException when no child is tagged with tabItem, for example an item absent from
    // supportQuotas.
    fun getQuotaViewByQuotaType(tabItem: IndexTabItem): AuxiliaryChart {
        ensumeInitQuotaViews()
        for (i in 0 until chart_auxiliary_container.childCount) {
            val childAt = chart_auxiliary_container.getChildAt(i)
            if (childAt.tag == tabItem) {
                return (childAt as AuxiliaryChart).apply {
                    initChart()
                }
            }
        }
        throw RuntimeException("Can not find quota view!!")
    }

    private var chartMainGestureListener: CoupleChartGestureListener? = null

    // Only the matching view stays visible and is coupled with the main chart in both directions.
    // The others lose their gesture listener and are set to gone.
    internal fun showQuotaView(indexTabItem: IndexTabItem) {
        ensumeInitQuotaViews()
        for (i in 0 until chart_auxiliary_container.childCount) {
            val auxiliaryChart = chart_auxiliary_container.getChildAt(i) as AuxiliaryChart
            val matches = auxiliaryChart.tag == indexTabItem
            if (matches) {
                chartMainGestureListener = CoupleChartGestureListener(
                    chart_main, mutableListOf(
                        auxiliaryChart
                    ).toTypedArray()
                )
                // Kept so that tab switches and data loads can later call syncCharts on it.
                chart_main.onChartGestureListener = chartMainGestureListener
                auxiliaryChart.setOnChartGestureListener(
                    CoupleChartGestureListener(
                        auxiliaryChart,
                        mutableListOf(chart_main).toTypedArray()
                    )
                )
            } else {
                auxiliaryChart.onChartGestureListener = null
            }
            auxiliaryChart.showElseGone { matches }
        }
    }

    private inner class TabListener : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // A reselect goes through the same path, where the equality check makes it a no-op.
            onTabSelected(tab)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.tag?.let {
                if (it !is IndexTabItem) {
                    return
                }
                // An unchanged item returns early. This also covers the automatic selection of a
                // re-added first tab when it equals currentQuotaType.
                if (currentQuotaType == it) {
                    return
                }
                currentQuotaType = it

                val quotaViewByQuotaType = getQuotaViewByQuotaType(currentQuotaType)
                showQuotaView(currentQuotaType)
                setQuoteViewData(
                    quotaViewByQuotaType,
                    tab.position
                )
                // Posted so the sync runs after the visibility and data changes above have been
                // processed.
                post {
                    chartMainGestureListener?.syncCharts()
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }
    }

    override fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) {
        this.onChartValueSelectedListener = l
    }

    /**
     * 是否支持横竖屏切换按钮
     */
    fun showScreenView(show: Boolean) {
        iv_switch_landscape.showElseGone { show }
    }

    /**
     * 是否可以展示五档
     */
    fun showHandleView(show: Boolean) {
        fl_handle.showElseGone { show }
    }

    fun setOnHandleClickListener(showListener: (type: Int, data: Any?) -> Unit) {
        this.handleListener = showListener
    }

    /**
     * 加载更多
     */
    override fun setLoadMoreCallback(loadMoreCallback: () -> Unit) {
        chart_main.setLoadMoreCallback(loadMoreCallback)
    }

    /**
     * 是否可加载更多
     */
    override fun isLoadMoreEnabled(): Boolean {
        return chart_main.isLoadMoreEnabled()
    }

    fun initChart() {
        // The order matters: landscape and listeners are set up first, then the main chart
        // initialises, and the tabs are built last from its config type.
        initView()
        chart_main.initChart()
        initTabView(chart_main.mConfig?.type)
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        chart_main.setLoadMoreEnabled(enabled)
    }

    /**
     * 设置新数据
     */
    override fun setNewData(quote: ArrayList<KlineQuote>) {
        // Empty input leaves klines and both charts unchanged and only disables load-more.
        if (quote.isEmpty()) {
            setLoadMoreEnabled(false)
            return
        }
        // init kline data
        klines.replace(quote)
        chart_main.setNewData(klines)
        // reset tab data
        supportQuotas.replace(getSupportQuotas())
        // Example: getSupportQuotas() returns [A, B] and getSubItem() returns [S], so
        // supportQuotas becomes [S, A, B] and currentQuotaType becomes S. The lookup below then
        // rebuilds three tabs and three views.
        quotaInitialized = false
        if (KlineDataProvider.getSubItem().isNotEmpty()) {
            supportQuotas.addAll(0, KlineDataProvider.getSubItem())
        }
        currentQuotaType = supportQuotas.first()
        val quotaViewByQuotaType = getQuotaViewByQuotaType(currentQuotaType)
        //sync 缩放
        quotaViewByQuotaType.viewPortHandler.setMinMaxScaleX(
            chart_main.viewPortHandler.minScaleX,
            chart_main.viewPortHandler.maxScaleX
        )
        showQuotaView(currentQuotaType)
        // 设置数据，重置精度
        setQuoteViewData(quotaViewByQuotaType, 0)//设置第一个
        // The auxiliary view takes the main chart's config after its data is set.
        quotaViewByQuotaType.config = chart_main.config
        quotaViewByQuotaType.movePointToRight()
        post {
            chartMainGestureListener?.syncCharts()
        }
    }

    /**
     * 更新最后一个价格
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        return chart_main.updateLatestQuote(quote)
    }

    /**
     * 添加更多数据
     * return:是否加载了数据
     */
    override fun setLoadMoreData(quote: ArrayList<KlineQuote>): Boolean {
        // The batch goes into klines whatever the main chart returns. The auxiliary view is
        // updated only when the main chart reports that it loaded data and the batch is non-empty.
        this.klines.addAll(0, quote)
        val loadMoreData = chart_main.setLoadMoreData(quote)
        if (loadMoreData && quote.isNotEmpty()) {
            val quotaViewByQuotaType: AuxiliaryChart =
                getQuotaViewByQuotaType(currentQuotaType)

            //sync 缩放
            quotaViewByQuotaType.viewPortHandler.setMinMaxScaleX(
                chart_main.viewPortHandler.minScaleX,
                chart_main.viewPortHandler.maxScaleX
            )
            showQuotaView(currentQuotaType)
            quotaViewByQuotaType.setLoadMoreData(quote)

            post {
                chartMainGestureListener?.syncCharts()
            }
        }
        // The result is the main chart's answer alone.
        return loadMoreData
    }

    override fun getLastKLineTimestamp(): Int? {
        return chart_main.getLastKLineTimestamp()
    }

    override fun getFirstKLineTimestamp(): Int? {
        return chart_main.getFirstKLineTimestamp()
    }
}
