/*
 * Shows the running strategies in one of two modes: a list of asset units, or a single account
 * with a header that holds an auto-open toggle, profit text and a nested positions list. Callers
 * first pick the mode with initMultiStrategyAdapter or initSingleStrategyAdapter, then push data
 * with showMultiStrategyUnit or showSingleStrategyUnit. An order passed in through
 * setReportOrderData waits in reportOrderParams until an init call finds a strategy with the same
 * instance id, then opens the delegate order dialog. Confirmed dialogs show a progress spinner and
 * send commands through StompService. The EventBus state-change events, subscribed between
 * initView and onDestroyView, hide that spinner again.
 */
package com.zenvora.qzx.aiconnect

import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.quotechart.model.OpenOrderEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.AiConnectAssetUnits
import com.zenvora.qzx.model.AutoOpenStateChangeEvent
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.model.StrategyStateChangeEvent
import com.zenvora.qzx.model.StrategyWithoutAsset
import com.zenvora.qzx.ui.adapter.StrategyRunDiffCallback
import com.zenvora.qzx.ui.adapter.StrategyRunHoldDetailAdapter
import com.zenvora.qzx.ui.adapter.StrategyRunWithoutAssetAdapter
import com.zenvora.qzx.ui.adapter.StrategyRunWithoutAssetDiffCallback
import com.zenvora.qzx.ui.adapter.StrategyRunningAdapter
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.getDirStr
import com.zenvora.qzx.util.round
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.websocket.modle.StrategyReportOrderParams
import com.zenvora.websocket.service.StompService

import kotlinx.android.synthetic.main.fragment_strategy.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 正在运行页面
 */
class StrategyRunFragment : BaseFragment() {

    /**
     * Adapter for the asset-unit mode. It is kept for the fragment's lifetime and set back on
     * rcv_view whenever that mode is chosen.
     */
    private val strategyAdapter by lazy { StrategyRunningAdapter() }
    private val strategyAdapterWithoutAsset by lazy { StrategyRunWithoutAssetAdapter() }
    /**
     * Positions list inside the single-mode header. It is attached to the header's recycler only
     * when the first data with positions arrives.
     */
    private val holdDetailAdapter by lazy { StrategyRunHoldDetailAdapter() }
    /**
     * Used only by the header's nested recycler; rcv_view gets its own manager in initView.
     */
    private val linearLayoutManager by lazy { LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false) }

    //无分配资金策略界面数据
    private var ivToggle: ImageView? = null
    /**
     * These header views are null until getHeadView inflates the header, so every use goes through
     * a safe call.
     */
    private var tvAutoOpen: TextView? = null
    private var tvDsprofit: TextView? = null
    private var rcvView: RecyclerView? = null
    private var tvNoPosition: TextView? = null

    /**
     * Set by the two init methods; openOrder ignores events while this is true.
     */
    private var isSingleStrategy: Boolean = false

    /**
     * Pending order from a notice. It is filled in and cleared by showOpenCloseDialogFromNotice
     * once a strategy with a matching instance id is found.
     */
    private var reportOrderParams : StrategyReportOrderParams? = null

    /**
     * Recomputed on each showSingleStrategyUnit call; true when any strategy in the account is
     * running.
     */
    private var hasStrategyRun : Boolean = false

    /**
     * Ends the subscription started in initView, so events stop reaching a fragment without a
     * view.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_strategy
    }

    /**
     * Buffer refilled and returned by sort. Each sort call overwrites the content of the list it
     * returned before.
     */
    private val list = ArrayList<AiConnectAssetUnits>()
    // 手动量化格式排在最前面的分组
    private val strategylist = ArrayList<AiConnectAssetUnits>()
    /**
     * Non-manual units, appended after strategylist.
     */
    private val normalList = ArrayList<AiConnectAssetUnits>()

    /**
     * Registers for events and makes the asset-unit adapter the default.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = strategyAdapter
        rcv_view.setHasFixedSize(true)
    }

    /**
     * 展示多策略数据
     */
    fun showMultiStrategyUnit(assetUnits: List<AiConnectAssetUnits>?) {
        // A null input gives a null tempList, which hides the empty view because only a non-null
        // empty list shows it.
        val tempList = assetUnits?.let { sort(it) }
        if (tempList != null && tempList.isEmpty()) {
            ll_empty?.let { show(it) }
        } else {
            ll_empty?.let { gone(it) }
        }
        // After the diff, each sorted unit is written back into the adapter's data at its index,
        // and that row is notified with payload 101 so it can be rebound with a payload.
        strategyAdapter.setNewDiffData(StrategyRunDiffCallback(tempList))
        tempList?.forEachIndexed { index, aiConnectAssetUnits ->
            strategyAdapter.data[index] = aiConnectAssetUnits
            strategyAdapter.notifyItemChanged(index, 101)
        }
    }

    /**
     * Scans the units against the pending notice, skipping the DIRECTION type. Because
     * showOpenCloseDialogFromNotice clears reportOrderParams, at most one dialog opens per pending
     * notice.
     */
    fun initMultiStrategyAdapter(assetUnits: List<AiConnectAssetUnits>) {
        isSingleStrategy = false
        assetUnits.forEach {

            // Only each unit's first strategy is matched against the notice.
            val strategiesFirst = if (it.strategies.isNullOrEmpty()) {
                null
            } else {
                it.strategies!!.first()
            }

            if (reportOrderParams != null
                && reportOrderParams?.type != "STRATEGY-SIGNAL@DIRECTION"
                && strategiesFirst?.id == reportOrderParams?.instanceId){
                showOpenCloseDialogFromNotice(strategiesFirst?.contractCode)
            }
        }

        // The toggle button uses the unit's enableOpenPosition, where null counts as off. The run
        // button starts or stops the unit's first strategy, depending on strategyIsRun.
        strategyAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val assetUnit = adapter?.getItem(position) as AiConnectAssetUnits
                val strategies = assetUnit.strategies
                when (view?.id) {
                    R.id.iv_toggle -> {
                        if (!strategies.isNullOrEmpty()) {
                            val isAutoOpen = assetUnit.enableOpenPosition == true
                            showAutoOpenDialog(isAutoOpen, strategies.first()?.id ?: "", strategies.first()?.name ?: "")
                        }
                    }
                    R.id.tv_operation, R.id.btn_run_strategy -> {
                        if (strategies.isNullOrEmpty()) {
                            ToastUtils.showLongToast(R.drawable.ic_remind, "当前没有可运行的策略")
                            // Leaves only this click callback.
                            return
                        }
                        val strategyIsRun = assetUnit.strategyIsRun()
                        stopOrRunStrategy(strategyIsRun, strategies.first().name ?: "", strategies.first().id ?: "")
                    }
                }
            }
        })

        // Click codes 1 and 2 open the delegate order dialog with the given data. Code 3 opens
        // risk settings only when data is a String. Other codes are ignored.
        strategyAdapter.addOnClickListener { position, data ->
            when(position){
                1,2 -> showCloseOrderDialog(data)
                3 -> if (data is String) showRiskControlDialog(data)
            }
        }

        // Set again because single mode may have put the other adapter on rcv_view.
        rcv_view.adapter = strategyAdapter
    }

    /**
     * A null code does nothing and keeps the pending order. Otherwise the instrument fields are
     * filled from the category lookup, and the offset is always set to Close.
     */
    private fun showOpenCloseDialogFromNotice(code: String?) {
        if (code != null) {
            val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(code)
            reportOrderParams?.instName = categoryWithInst.instNm
            reportOrderParams?.instrumentId = categoryWithInst.inst
            reportOrderParams?.exchangeId = categoryWithInst.exch
            val direction = getDirStr(reportOrderParams?.direction)
            when(reportOrderParams?.type){
                "STRATEGY-SIGNAL@STOP_LOSS", "STRATEGY-SIGNAL@TAKE_PROFIT", "STRATEGY-SIGNAL@CLOSE" -> {
                    reportOrderParams?.offset = "Close"
                    // After getDirStr, "LONG" becomes "SHORT", and any other result, including
                    // "SHORT" or null, becomes "LONG".
                    reportOrderParams?.direction = if (direction == "LONG") "SHORT" else "LONG"
                }
                else -> {
                    reportOrderParams?.offset = "Close"
                    reportOrderParams?.direction = direction
                }
            }
            showCloseOrderDialog(reportOrderParams)
            // Cleared after showing, so later refreshes don't open the dialog again.
            reportOrderParams = null
        }

    }

    /**
     * The header is added only while none exists, so repeated calls don't stack headers. Adding it
     * also fills the header view fields through getHeadView.
     */
    fun initSingleStrategyAdapter(tradingAccount: StrategyWithoutAsset) {

        isSingleStrategy = true

        if (strategyAdapterWithoutAsset.headerLayoutCount < 1) {
            strategyAdapterWithoutAsset.addHeaderView(getHeadView())
        }

        tradingAccount.strategies?.forEach { strategy ->
            val strategyId = strategy.id
            val strategyContractCode = strategy.contractCode
            if (reportOrderParams != null
                 && reportOrderParams?.type != "STRATEGY-SIGNAL@DIRECTION"
                    && strategyId == reportOrderParams?.instanceId){
                showOpenCloseDialogFromNotice(strategyContractCode)
            }
        }

        // The handler uses the tradingAccount passed to this call, so positions from later
        // refreshes reach it only after init is called again.
        strategyAdapterWithoutAsset.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                val strategy = adapter?.getItem(position) as Strategy
                // Example: if A runs and B is stopped, clicking B gives true, while clicking A
                // gives false so A can still be stopped.
                val isDisabled = !strategy.strategyIsRun() && hasStrategyRun
                val positions = ArrayList<StrategyPositions>()
                tradingAccount.positions?.forEach {
                    if (it.instrumentId == strategy.contractCode) {
                        positions.add(it)
                    }
                }
                when (view.id) {
                    R.id.btn_run_strategy -> {
                        // QUANT starts or stops directly unless disabled. MANUAL_QUANT opens the
                        // route with the strategy, its matching positions and the flag. Other
                        // types do nothing.
                        when (strategy.type) {
                            "QUANT" -> {
                                if (isDisabled) {
                                    ToastUtils.showLongToast(R.drawable.ic_remind, "当前有策略正在运行")
                                } else {
                                    stopOrRunStrategy(strategy.strategyIsRun(), strategy.name
                                            ?: "", strategy.id ?: "")
                                }
                            }
                            "MANUAL_QUANT" -> {
                                ARouter.getInstance().build("/connect/indexStrategy")
                                        .withSerializable("strategy", strategy)
                                        .withSerializable("position", positions)
                                        .withBoolean("hasRun",isDisabled)
                                        .navigation()
                            }
                        }
                    }
                }
            }
        })
        rcv_view.adapter = strategyAdapterWithoutAsset
    }

    /**
     * 展示单个策略数据
     */
    fun showSingleStrategyUnit(strategyRun: StrategyWithoutAsset?) {

        // Single mode never shows the empty view.
        gone(ll_empty)

        var openingVisible = false
        hasStrategyRun = false
        // hasStrategyRun is OR-accumulated over all strategies. openingVisible comes from the
        // strategy whose id equals the account's strategyId. A null strategyRun leaves both false.
        strategyRun?.strategies?.forEach { strategy ->
            hasStrategyRun = (strategy.strategyIsRun() || hasStrategyRun)
            if (strategy.id == strategyRun.strategyId) {
                openingVisible = strategy.openingVisible
            }
            if (strategy.type == "MANUAL_QUANT"){
                // Manual strategies get the latest indicator and signal data, keyed by their own
                // id.
                strategy.indicatorData = StompNotifyService.getIndicatorData()[strategy.id]
                strategy.signalData = StompNotifyService.getSignalData()[strategy.id]
            }
        }
        strategyAdapterWithoutAsset.setNewDiffData(StrategyRunWithoutAssetDiffCallback(strategyRun?.strategies))
        val positions = strategyRun?.positions
        // With no positions, only the list and the text swap. The toggle, profit and visibility
        // keep their previous state.
        if (strategyRun == null || positions.isNullOrEmpty()) {
            tvNoPosition?.let { show(it) }
            rcvView?.let { gone(it) }
        } else {
            rcvView?.let { show(it) }
            tvNoPosition?.let { gone(it) }

            ivToggle?.let { showElseGone(it,showFlag = { openingVisible }) }
            tvAutoOpen?.let { showElseGone(it,showFlag = { openingVisible }) }
            ivToggle?.setImageResource(if (strategyRun.enableOpenPosition == true) R.drawable.ic_toggle_open else R.drawable.ic_toggle_close)
            // A null profit counts as 0.0 and gets the neutral color. Example: -0.5 gets the loss
            // color.
            val profit = strategyRun.fund?.profit ?: 0.0

            when {
                profit > 0         -> tvDsprofit?.setTextColor(ColorService.profitColor)
                profit == 0.0      -> tvDsprofit?.setTextColor(ColorService.natureColor)
                else               -> tvDsprofit?.setTextColor(ColorService.lossColor)
            }

            tvDsprofit?.text = profit.round(2).toPlainString()

            //展示仓位信息
            rcvView?.setHasFixedSize(true)

            // The manager and adapter are attached once, on the first call that has positions.
            if (rcvView?.layoutManager == null) {
                rcvView?.layoutManager = linearLayoutManager
            }

            if (rcvView?.adapter == null) {
                rcvView?.adapter = holdDetailAdapter
            }

            holdDetailAdapter.setNewData(strategyRun.positions)
        }

        //更新头部适配器
        strategyAdapterWithoutAsset.notifyDataSetChanged()
        // Replaced on each call, so the toggle always acts on the latest strategyRun.
        ivToggle?.setOnClickListener {
            val isAutoOpen = strategyRun?.enableOpenPosition == true
            val strategyID = strategyRun?.strategyId ?: ""
            val strategyName = strategyRun?.strategyName ?: ""
            showAutoOpenDialog(isAutoOpen, strategyID, strategyName)
        }
    }

    /**
     * Puts MANUAL_QUANT units with strategies first and keeps the order inside each group.
     * Example: [A normal, B manual, C normal] becomes [B, A, C].
     */
    private fun sort(assetUnits: List<AiConnectAssetUnits>): MutableList<AiConnectAssetUnits> {
        list.clear()
        strategylist.clear()
        normalList.clear()

        assetUnits.forEach { it ->
            val strategies = it.strategies
            if (it.type == "MANUAL_QUANT"
                && !strategies.isNullOrEmpty()
            ) {
                val signalData = StompNotifyService.getSignalData()
                val indicatorData = StompNotifyService.getIndicatorData()
                // Signal data is looked up by the unit's strategyId and stored on its first
                // strategy.
                strategies.first().signalData = signalData[it.strategyId]
                strategies.first().indicatorData = indicatorData[it.strategyId]
                // 手动量化格式排在最前面的分组
                strategylist.add(it)
            } else {
                normalList.add(it)
            }
        }

        // The list was just cleared, so this simply starts it with the manual group.
        list.addAll(0, strategylist)
        list.addAll(normalList)

        return list
    }

    /**
     * 自动开仓改变状态弹框
     */
    private fun showAutoOpenDialog(isAutoOpen: Boolean, strategyID: String, strategyName: String) {
        AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(if (!isAutoOpen) R.string.is_open else R.string.is_stop))
                .setPositiveButton(getString(R.string.cancel))
                .setNegativeButton(getString(R.string.confirm), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    if (!isAutoOpen) {
                        // The spinner stays up until onAutoOpenStateChange hides it.
                        showProgress()
                        StompService.openPositionCmd(strategyID)
                        UserActivityService.uploadStrategy(this, "rc-strategy-open-pos-enable", strategyName)
                    } else {
                        showProgress()
                        UserActivityService.uploadStrategy(this, "rc-strategy-open-pos-disable", strategyName)
                        StompService.closePositionCmd(strategyID)
                    }
                })
                .show()
    }

    /**
     * 启动或者停止策略弹框
     */
    private fun stopOrRunStrategy(isRunStrategy: Boolean, strategyName: String, strategyID: String) {
        // A running strategy gets a stop prompt and a stopped one gets a run prompt.
        val title = getString(if (isRunStrategy) R.string.stop_strategy else R.string.run_strategy)
        val msg = if (isRunStrategy) "是否暂停\"$strategyName\"策略" else "是否运行\"$strategyName\"策略"
        val btn = getString(if (isRunStrategy) R.string.stop else R.string.confirm)
        // The activity upload happens when the dialog opens, before the user confirms.
        if (isRunStrategy) {
            UserActivityService.uploadStrategy(this, "rc-strategy-pause", strategyName)
        } else {
            UserActivityService.uploadStrategy(this, "rc-strategy-start", strategyName)
        }
        AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.cancel))
                .setNegativeButton(btn, DialogInterface.OnClickListener { dialog, _ ->
                    showProgress()
                    dialog.dismiss()
                    if (isRunStrategy) StompService.stopStrategy(strategyID) else StompService.runStrategy(strategyID)
                }).show()
    }

    /**
     * 代下单
     */
    private fun showCloseOrderDialog(data: Any?) {
        // data must be a StrategyReportOrderParams. Null or any other type makes this cast throw.
        val params = data as StrategyReportOrderParams
        val dialog = DelegateConfirmDialog(mActivity, params)
        dialog.show()
        // Whatever the dialog hands back is sent as the strategy order report.
        dialog.setOnClickListener { StompService.strategyReportOrder(it) }
    }

    /**
     * 风控设置
     */
    private fun showRiskControlDialog(instanceId: String) {
        // The profit and loss values from the dialog are sent for this same instance id.
        val dialog = RiskSettingDialog(mActivity, instanceId)
        dialog.show()
        dialog.setOnClickListener { profit, loss -> StompService.setProfitLoss(instanceId, profit, loss) }
    }

    /**
     * Inflated without a parent. The views it finds become the header fields used by
     * showSingleStrategyUnit.
     */
    private fun getHeadView(): View {
        return View.inflate(mActivity, R.layout.item_strategy_hold_without_asset, null).apply {
            ivToggle = findViewById(R.id.iv_toggle)
            tvAutoOpen = findViewById(R.id.tv_auto_open)
            tvDsprofit = findViewById(R.id.tv_dsprofit)
            rcvView = findViewById(R.id.rcv_view)
            tvNoPosition = findViewById(R.id.tv_no_position)
        }
    }

    //事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStrategyStateChange(event: StrategyStateChangeEvent?= null) {
        // The event content is unused; it only ends the spinner.
        hideProgress()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoOpenStateChange(event: AutoOpenStateChangeEvent?= null) {
        hideProgress()
    }

    /**
     * ADD and OPEN types give offset Open, and every other type gives Close. A null signalChart
     * still shows the dialog, with empty params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openOrder(event: OpenOrderEvent?= null) {
        //仅适用于多策略
        if (isSingleStrategy) return
        val params =  StrategyReportOrderParams()
        val strategySignalChart = event?.signalChart
        if (strategySignalChart != null) {
        params.instName = strategySignalChart.instNm
        params.instrumentId = strategySignalChart.inst
        params.exchangeId = strategySignalChart.exchangeId
        params.instanceId = strategySignalChart.strategyId
        params.volume = strategySignalChart.volume
        params.direction = strategySignalChart.direction
        params.offset = if (strategySignalChart.type != "ADD" && strategySignalChart.type != "OPEN") "Close" else "Open"
        }
        showCloseOrderDialog(params)
    }

    /**
     * Other types are ignored. The stored order waits for the next init call to match it.
     */
    fun setReportOrderData(data: Any?) {
        if (data is StrategyReportOrderParams) {
            reportOrderParams = data
        }
    }
}
