/*
 * Shows a strategy's key-signal list and held-position list under two tabs, and keeps a linked
 * chart view in step with both. The host calls setCategory once to attach the chart and the first
 * signals, then setData with the strategy list and the positions. EventBus events delivered on the
 * main thread add, replace or clear signals and flag run-state changes, and release must be called
 * to unregister. The noDataHasInit flag is shared state: once the empty state is shown, tab
 * rendering stays blocked until a tab switch, new data or an event clears it. Order and
 * risk-control clicks go to the host through the callback set by addOnClickListener, tagged OPEN,
 * CLOSE or RISK_CONTROL.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.utils.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.IndexStrategyHoldPositionAdapter
import com.zenvora.qzx.aiconnect.IndexStrategySignalAdapter
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.CleanSignalEvent
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.model.StrategySignalBean
import com.zenvora.qzx.model.StrategySignalData
import com.zenvora.qzx.model.StrategySignalEvent
import com.zenvora.qzx.model.StrategySignalListEvent
import com.zenvora.qzx.model.StrategyStateChangeEvent
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.getDirStr
import com.zenvora.websocket.modle.StrategyReportOrderParams

import kotlinx.android.synthetic.main.view_index_strategy.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexStrategyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Run state of the selected strategy, taken from mStrategy in setData; it decides whether
     * signals are accepted and whether the risk button works.
     */
    private var strategyIsRun: Boolean = false
    /**
     * Looked up once in setCategory; supplies exchange and instrument fields for orders and the
     * conversion of signals into chart signals.
     */
    private var category: Category? = null
    /**
     * Makes setCategory a one-time call: later calls return before touching the chart or the
     * signals.
     */
    private var hasInit = false
    /**
     * Latch set by showNoData; while true, both showNoData and showViewByPosition return at once,
     * so each path that brings new content must reset it first.
     */
    private var noDataHasInit = false
    /**
     * 0 is the signal tab and 1 is the position tab; showNoData reads it to pick its message.
     */
    private var currentTabPosition: Int = 0
    private var strategyChartView: IndexStrategyChartView? = null
    private val subTabEntities by lazy { ArrayList<CustomTabEntity>() }
    private val indexSignalAdapter by lazy { IndexStrategySignalAdapter() }
    private val indexHoldPositionAdapter by lazy { IndexStrategyHoldPositionAdapter() }
    /**
     * Host callback; the first argument is one of the companion type codes, and the second is the
     * order params or the strategy id.
     */
    private var listener: (type: Int, data: Any?) -> Unit = { _, _ -> }
    /**
     * Holds the list from the last setSignalData, not a copy. When it is null while running, tab 0
     * still shows the signal list.
     */
    private var signalData: ArrayList<StrategySignalBean>? = null
    private var mStrategy: Strategy? = null
    /**
     * Last accepted positions; setData compares new data against its first element and size to
     * detect a change.
     */
    private val holdData by lazy { ArrayList<StrategyPositions>() }
    /**
     * Chart-side copy of the signals, rebuilt by setSignalData and appended by onSignalEvent, then
     * passed whole to the chart.
     */
    private val signalList by lazy { ArrayList<StrategySignalChart>() }
    /**
     * Starts true so the first setData styles the risk button; after that, only a run-state change
     * event sets it again.
     */
    private var changeRisk = true

    companion object {
        const val OPEN = 1
        const val CLOSE = 2
        const val RISK_CONTROL = 3
    }

    init {
        // Inflation must come first, because the three calls below look up child views of this
        // layout.
        View.inflate(context, R.layout.view_index_strategy, this)
        // Registration lasts until release is called; until then the bus keeps a reference to this
        // view.
        EventBus.getDefault().register(this)
        registerListener()
        initTab()
        initView()
    }

    private fun initView() {
        val rcvView = findViewById<CustomRecyclerView>(R.id.rcv_view_index)
        rcvView?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = indexSignalAdapter
        }
        val rcvHold = findViewById<CustomRecyclerView>(R.id.rcv_view_hold)
        rcvHold?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = indexHoldPositionAdapter
        }
    }

    private fun initTab() {
        subTabEntities.clear()
        subTabEntities.add(TabEntity("关键信号"))
        subTabEntities.add(TabEntity("我的持仓"))
        this.findViewById<CommonTabLayout>(R.id.tab_view).setTabData(subTabEntities)
        this.findViewById<CommonTabLayout>(R.id.tab_view)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // The latch is cleared before rendering; otherwise an empty state shown
                    // earlier would block the newly selected tab.
                    currentTabPosition = position
                    noDataHasInit = false
                    showViewByPosition(position)
                }

                override fun onTabReselect(position: Int) {}
            })
    }

    private fun showViewByPosition(position: Int) {
        if (noDataHasInit) return
        when (position) {
            0 -> {
                if (strategyIsRun) {
                    // Only a non-null empty list counts as no data. A null list while running
                    // falls through to the signal list view.
                    if (signalData != null && signalData!!.isEmpty()) {
                        showNoData(this, "暂无数据")
                    } else showSignalListView()
                } else {
                    showNoData(this, "当前指标未运行，请点击运行")
                }
            }
            1 -> {
                if (holdData.isNotEmpty()) {
                    showHoldListView()
                    // The adapter gets holdData itself, so a later replace on holdData changes the
                    // list the adapter holds.
                    indexHoldPositionAdapter.setNewData(holdData)
                } else {
                    showNoData(this, "暂无数据")
                }
            }
        }
    }

    private fun showSignalListView() {
        ll_content.show()
        ll_empty?.gone()
        rcv_view_index.show()
        rcv_view_hold.gone()
        ll_index_hold?.gone()
        split?.gone()
    }

    private fun showHoldListView() {
        ll_content.show()
        ll_empty?.gone()
        rcv_view_index.gone()
        rcv_view_hold.show()
        ll_index_hold?.show()
        split?.show()
    }

    /**
     * 注册监听事件
     */
    private fun registerListener() {
        // Works only while the strategy runs; it then passes the strategy id (or null) to the host
        // as RISK_CONTROL.
        fl_risk?.setOnClickListener {
            if (strategyIsRun) {
                listener.invoke(RISK_CONTROL, mStrategy?.id)
            } else {
                ToastUtils.showLongToast(-1, "请先运行指标策略")
            }
        }
        indexSignalAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as StrategySignalBean
            when (view.id) {
                R.id.btn_order -> {
                    // Opening order built from the tapped signal's price, volume and direction
                    // plus the category's instrument; instance id and category fields may be null
                    // if setData or setCategory has not run.
                    val params = StrategyReportOrderParams()
                    params.price = data.price
                    params.instName = category?.instNm
                    params.instrumentId = category?.inst
                    params.exchangeId = category?.exch
                    params.instanceId = mStrategy?.id
                    params.volume = data.volume
                    params.direction = getDirStr(data.direction)
                    params.offset = "Open"
                    listener.invoke(OPEN, params)
                }
            }
        }
        indexHoldPositionAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as StrategyPositions
            val dirStr = getDirStr(data.direction)
            when (view.id) {
                R.id.tv_pack_up -> {
                    val params = StrategyReportOrderParams()
                    params.price = data.price
                    params.instrumentId = data.instrumentId
                    params.instanceId = mStrategy?.id
                    params.exchangeId = category?.exch
                    params.instName=data.instrumentName
                    params.volume = data.volume?.toString() ?: "1"
                    params.direction = if (dirStr == "LONG") "SHORT" else "LONG"
                    params.offset = "Close"
                    listener.invoke(CLOSE, params)
                }

            }
        }
    }

    /**
     * 传入行情种类以及k线图控件
     */
    fun setCategory(
        signalData: StrategySignalData?,
        productId: String,
        indexStrategyChartView: IndexStrategyChartView
    ) {
        // Any later call is ignored, so the chart view and the category cannot be replaced after
        // the first call.
        if (hasInit) return
        this.strategyChartView = indexStrategyChartView
        // The category goes first, because setSignalData reads it for the chart signals.
        category = CategorySQLiteHelper.getCategoryWithInst(productId)
        setSignalData(signalData)
        hasInit = true
    }

    /**
     * 显示无数据状态
     */
    private fun showNoData(container: View, msg: String) {
        if (noDataHasInit) return
        // On the position tab the msg argument is ignored. If positions exist, the list is shown
        // instead; otherwise the fixed no-data text is used.
        if (currentTabPosition == 1) {
            if (holdData.isNotEmpty()) {
                // Runs while the latch is still false, so showViewByPosition is not blocked here;
                // the latch is set only afterwards.
                showViewByPosition(currentTabPosition)
            } else {
                container.findViewById<LinearLayout>(R.id.ll_empty)?.show()
                container.findViewById<LinearLayout>(R.id.ll_content)?.gone()
                container.findViewById<TextView>(R.id.tv_msg).text = "暂无数据"
            }
        } else {
            container.findViewById<LinearLayout>(R.id.ll_empty)?.show()
            container.findViewById<LinearLayout>(R.id.ll_content)?.gone()
            container.findViewById<TextView>(R.id.tv_msg).text = msg
        }
        // Set on every path, including the one that showed the position list, so rendering stays
        // frozen until someone resets the flag.
        noDataHasInit = true
    }

    private fun setRiskState(container: View) {
        // The button is restyled only when changeRisk is set, which avoids repeating drawable
        // lookups on every setData call.
        if (!changeRisk) return
        val flRisk = container.findViewById<FrameLayout>(R.id.fl_risk)
        flRisk?.setBackgroundResource(
            if (strategyIsRun) R.drawable.shape_yellow13_oval_11
            else R.drawable.shape_gray_oval_11
        )
        if (strategyIsRun) {
            val tvRisk: TextView? = container.findViewById(R.id.tv_risk)
            tvRisk?.let {
                it.setTextColor(ContextCompat.getColor(it.context, R.color.color_yellow13))
                it.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(it.context, R.drawable.ic_risk), null, null, null
                )
                it.compoundDrawablePadding = ConvertUtils.dp2px(4f)
            }
        } else {
            val tvRisk: TextView? = container.findViewById(R.id.tv_risk)
            tvRisk?.let {
                it.setTextColor(ContextCompat.getColor(it.context, R.color.strategy_sub_text))
                it.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(it.context, R.drawable.ic_risk_disable),
                    null,
                    null,
                    null
                )
                it.compoundDrawablePadding = ConvertUtils.dp2px(4f)
            }
        }
        // Cleared after styling, so repeated setData calls leave the button as it is until the
        // next StrategyStateChangeEvent.
        changeRisk = false
    }


    /**
     * 传入服务返回的持仓数据，设置当前选中策略
     */
    fun setData(strategyList: ArrayList<Strategy>?, data: ArrayList<StrategyPositions>?) {
        // With no strategies the title is hidden and the empty state is shown; mStrategy and
        // strategyIsRun keep their old values.
        if (strategyList.isNullOrEmpty()) {
            ll_title.gone()
            showNoData(this, "当前暂未预约任何指标策略")
        } else {
            ll_title.show()
            // Only the first strategy is used. Its run state drives everything below.
            mStrategy = strategyList.first()
            strategyIsRun = mStrategy?.strategyIsRun() ?: false
            if (strategyIsRun) {
                // Change detection looks only at list size and the first element's price, frozen
                // and profit. For example, two old and two new positions with the same first price
                // but first profit 3 versus 5 leave the chart as it is, yet replace holdData.
                val newestPrice = when {
                    data != null && data.isEmpty() -> ""
                    data != null -> data.first().price
                    else -> null
                }
                val oldestPrice = if (holdData.isEmpty()) {
                    ""
                } else {
                    holdData.first().price
                }
                val newestFrozen = when {
                    data != null && data.isEmpty() -> ""
                    data != null -> data.first().frozen
                    else -> null
                }
                val oldestFrozen = if (holdData.isEmpty()) {
                    ""
                } else {
                    holdData.first().frozen
                }
                val newestProfit = when {
                    data != null && data.isEmpty() -> ""
                    data != null -> data.first().profit
                    else -> null
                }
                val oldestProfit = if (holdData.isEmpty()) {
                    ""
                } else {
                    holdData.first().profit
                }

                // A null list always reaches the chart. Otherwise the chart is updated only when
                // the size or the first price differs.
                if (data == null || data.size != holdData.size || newestPrice != oldestPrice) {
                    strategyChartView?.setHoldData(data)
                }
                if (data == null || data.size != holdData.size || newestPrice != oldestPrice || newestFrozen != oldestFrozen || newestProfit != oldestProfit) {
                    noDataHasInit = false
                    // A null list resets the latch but leaves holdData as it was.
                    if (data != null) {
                        holdData.replace(data)
                    }
                }
                showViewByPosition(currentTabPosition)
                // The footer is added at most once, the first time positions exist;
                // footerLayoutCount guards against repeats.
                if (holdData.isNotEmpty() && indexHoldPositionAdapter.footerLayoutCount < 1) {
                    indexHoldPositionAdapter.setFooterView(getFootView())
                }
            } else {
                // While stopped, the positions are still stored so the position tab can show them,
                // but the chart is not updated.
                if (data != null) {
                    holdData.replace(data)
                }
                showNoData(this, "当前指标未运行，请点击运行")
                // Empties the signal adapter's backing list directly, without a notify call.
                indexSignalAdapter.data.clear()
            }
            setRiskState(this)
        }
    }


    private fun getFootView(): View {
        val view = View.inflate(context, R.layout.layout_index_hold_footview, null)
        // Tapping the footer opens the filter route via ARouter, with "/trade/home" as the action
        // extra.
        view.setOnClickListener {
            ARouter.getInstance().build("/app/filter")
                .withString("action", "/trade/home").navigation()
        }
        return view
    }

    fun addOnClickListener(listener: (type: Int, data: Any?) -> Unit) {
        this.listener = listener
    }

    /**
     * 服务添加信号数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignalListEvent(data: StrategySignalListEvent?) {

        data?.signalData?.let {
            // Events for any strategy other than the selected one are dropped. Before setData
            // runs, mStrategy is null, so an event whose strategyId is non-null is dropped.
            if (it.strategyId != mStrategy?.id) return
            noDataHasInit = false
            setSignalData(it)
            // The chart also gets holdData again after its signals are rebuilt.
            strategyChartView?.setHoldData(holdData)
        }
    }


    /**
     * 服务添加信号数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignalEvent(event: StrategySignalEvent?) {
        event?.strategySignalBean?.let {
            if (it.strategyId != mStrategy?.id) return
            noDataHasInit = false
            // While stopped, the event only clears the latch and adds nothing.
            if (strategyIsRun) {
                // 仅在列表中没有相同时间的信号时添加
                if (indexSignalAdapter.data.none { data -> data.t == it.t }) {
                    // The chart copy and the adapter grow together, so the signal timestamps in
                    // the two stay matched.
                    signalList.add(it.convertToStrategySignal(category))
                    indexSignalAdapter.addData(it)
                    strategyChartView?.setSignalData(signalList)
                }
            }

        }
    }


    /**
     * 服务清空了信号列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cleanSignal(event: CleanSignalEvent?) {
        // Clears all three signal stores: the chart list, the adapter list and the stored
        // signalData.
        signalList.clear()
        indexSignalAdapter.data.clear()
        showNoData(this, "暂无数据")
        signalData?.clear()
        // Reset after showNoData, so the next tab switch or data call is not blocked by this empty
        // state.
        noDataHasInit = false
        indexSignalAdapter.notifyDataSetChanged()
        strategyChartView?.setSignalData(signalList)
    }

    /**
     * 策略运行状态发生了变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStrategyStateChange(event: StrategyStateChangeEvent?) {
        // Marks the risk button for restyling and unblocks rendering; the new run state itself is
        // read in the next setData.
        changeRisk = true
        noDataHasInit = false
    }

    /**
     * 设置信号列表数据
     */
    private fun setSignalData(strategySignalData: StrategySignalData?) {
        // The chart list is rebuilt from scratch, and category must already be set, which is why
        // setCategory looks it up first.
        signalList.clear()
        signalData = strategySignalData?.data
        strategySignalData?.data?.let {
            if (it.isNotEmpty()) {
                it.forEach { data ->
                    signalList.add(data.convertToStrategySignal(category))
                }
                // On an empty list the adapter keeps its old items and only the empty state is
                // shown.
                indexSignalAdapter.setNewData(it)
            } else {
                showNoData(this, "暂无数据")
            }
        }
        // Runs even for null input, so the chart then receives an empty list.
        strategyChartView?.setSignalData(signalList)

    }

    /**
     * 释放资源
     */
    fun release() {
        // Only unregisters from EventBus; the view's data and chart reference stay as they are.
        EventBus.getDefault().unregister(this)
    }
}
