/*
 * Shows one strategy's chart and indicator view and lets the user run or stop it, confirm orders
 * and set profit and loss limits. Route extras are injected in onCreate, then initView draws the
 * screen and registListener wires the events. Each run push from StompNotifyService refilters the
 * strategy and its positions by id and contract code and hands them to index_view. Commands go out
 * through StompService after showProgress, and the spinner is hidden when a state-change event
 * arrives on the EventBus.
 */
package com.zenvora.qzx.aiconnect

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.quotechart.model.OpenOrderEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isShowing
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.AiConnectAssetUnits
import com.zenvora.qzx.model.AutoOpenStateChangeEvent
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.model.StrategyStateChangeEvent
import com.zenvora.qzx.model.StrategyWithoutAsset
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.websocket.modle.StrategyReportOrderParams
import com.zenvora.websocket.service.StompService
import kotlinx.android.synthetic.main.activity_index_strategy.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/connect/indexStrategy")
class IndexStrategyActivity : BaseActivity() {
    @Autowired(name = "strategy", desc = "策略")
    @JvmField
    var strategy: Strategy? = null

    @Autowired(name = "position", desc = "策略")
    @JvmField
    var position: ArrayList<StrategyPositions>? = null

    /**
     * When true, tapping the run/stop button only shows a toast and sends nothing.
     */
    @Autowired(name = "hasRun", desc = "是否有策略在运行")
    @JvmField
    var hasRun = false

    /**
     * Lazy because a context is needed to resolve colors; gray styles the stop button of a running
     * strategy, yellow the run button of an idle one.
     */
    private val bgGray: Int by lazy {
        ContextCompat.getColor(this, R.color.color_gray40)
    }
    private val tvGray: Int by lazy {
        ContextCompat.getColor(this,R.color.color_gray26)
    }
    private val bgYellow  by lazy {
        ContextCompat.getColor(this,R.color.color_yellow4)
    }
    private val tvYellow  by lazy {
        ContextCompat.getColor(this,R.color.color_yellow7)
    }

    /**
     * Both lists are cleared and rebuilt on every run push, holding only entries that match the
     * current strategy.
     */
    private val indexStrategyPositions = ArrayList<StrategyPositions>()
    private val indexStrategies = ArrayList<Strategy>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_strategy)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Must come before initView, which reads strategy and position.
        ARouter.getInstance().inject(this)
        initView()
        registListener()
    }

    private fun initView() {
        iv_index_toggle.gone()
        tv_index_auto_open.gone()
        setIndexStrategyData()
        tv_stragegy_name.text = strategy?.name
        val contractCode = strategy?.contractCode
        // The chart and indicator view get a category only when the strategy has a contract code,
        // which also makes strategy!! non-null here.
        if (contractCode != null) {
            index_chart_view.setCategory(strategy!!, position)
            index_view.setCategory(if (strategy != null) strategy!!.signalData else null, contractCode, index_chart_view)
        }

        // Toggles the chart and flips the arrow icon to match.
        iv_handle.setOnClickListener {
            if (index_chart_view.isShowing()) {
                index_chart_view.gone()
                iv_handle.setImageResource(R.drawable.ic_sanjiao_down)
            } else {
                index_chart_view.show()
                iv_handle.setImageResource(R.drawable.ic_sanjiao_up)
            }
        }
    }

    private fun registListener() {
        EventBus.getDefault().register(this)
        StompNotifyService.addStrategyRunListener(object : StompNotifyService.StrategyRunListener {
            override fun onRun(controlLevel: String, runAssetUnit: List<AiConnectAssetUnits>?, runWithoutAsset: StrategyWithoutAsset?) {
                // Clearing first makes each push replace, not add to, the previous data.
                indexStrategyPositions.clear()
                indexStrategies.clear()
                run {
                    runWithoutAsset?.strategies?.forEach {
                        // The matching pushed strategy replaces the field, so the button style and
                        // the position filter below use its fresh state.
                        if (it.id == strategy?.id) {
                            strategy = it
                            indexStrategies.add(it)
                            setIndexStrategyData()
                        }
                    }
                }
                run {
                    runWithoutAsset?.positions?.forEach {
                        // Positions are kept only when their instrument equals the strategy's
                        // contract code.
                        if (it.instrumentId == strategy?.contractCode) {
                            indexStrategyPositions.add(it)
                        }
                    }
                }
                // The safe call skips the update when the view lookup returns null.
                index_view?.setData(indexStrategies, indexStrategyPositions)
            }
        })
        tv_stop_run.setOnClickListener {
            if (hasRun) {
                ToastUtils.showLongToast(R.drawable.ic_remind, "当前有策略正在运行")
                return@setOnClickListener
            }
            // True means the strategy is running, so the dialog offers to stop it; a null strategy
            // gives false with empty name and id.
            stopOrRunStrategy(if (strategy?.strategyIsRun() == true) true else false, strategy?.name
                    ?: "", strategy?.id ?: "")
        }
        // Items 1 and 2 open the order dialog with the item's data, item 3 opens risk settings,
        // and any other item is ignored.
        index_view.addOnClickListener { position, data ->
            when (position) {
                1, 2 -> {
                    showCloseOrderDialog(data)
                }
                3 -> {
                    showRiskControlDialog(strategy?.id ?: "")
                }
            }
        }
    }

    private fun setIndexStrategyData() {
        // Running shows a gray "stop" button; otherwise, including a null strategy, a yellow "run"
        // button.
        if (strategy?.strategyIsRun() == true) {
            tv_stop_run?.setShapeSolidColor(bgGray)?.setUseShape()
            tv_stop_run?.setTextColor(tvGray)
            tv_stop_run?.text = getString(R.string.stop)
        } else {
            tv_stop_run?.setShapeSolidColor(bgYellow)?.setUseShape()
            tv_stop_run?.setTextColor(tvYellow)
            tv_stop_run?.text = getString(R.string.run)
        }
    }

    private fun stopOrRunStrategy(isRunStrategy: Boolean, strategyName: String, strategyID: String) {
        val title = getString(if (isRunStrategy) R.string.stop_strategy else R.string.run_strategy)
        // For a running strategy named A this reads 是否暂停"A"策略; otherwise it asks whether to run
        // it.
        val tip: String = "${if (isRunStrategy) "是否暂停\"" else "是否运行\""}${strategyName}\"策略"
        val btnMsg = getString(if (isRunStrategy) R.string.stop else R.string.confirm)
        AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(tip)
                .setPositiveButton(getString(R.string.cancel))
                .setNegativeButton(btnMsg, DialogInterface.OnClickListener { dialog, which ->
                    if (isRunStrategy) {
                        UserActivityService.uploadStrategy(this@IndexStrategyActivity, "rc-strategy-pause", strategyName)
                    } else {
                        UserActivityService.uploadStrategy(this@IndexStrategyActivity, "rc-strategy-start", strategyName)
                    }
                    // The progress stays up until a StrategyStateChangeEvent or
                    // AutoOpenStateChangeEvent calls hideProgress.
                    showProgress()
                    dialog.dismiss()
                    if (isRunStrategy)
                        StompService.stopStrategy(strategyID)
                    else
                        StompService.runStrategy(strategyID)
                })
                .show()
    }

    private fun showCloseOrderDialog(data: Any?) {
        // data must be a StrategyReportOrderParams, or the cast throws.
        val params = data as StrategyReportOrderParams
        val dialog = DelegateConfirmDialog(this, params)
        dialog.show()
        // The dialog's confirmed params are sent as a strategy order report.
        dialog.setOnClickListener {
            StompService.strategyReportOrder(it)
        }
    }

    /**
     * instanceId is the strategy id; the chosen profit and loss are sent for that instance.
     */
    private fun showRiskControlDialog(instanceId: String) {
        val dialog = RiskSettingDialog(this, instanceId)
        dialog.show()
        dialog.setOnClickListener { profit, loss ->
            StompService.setProfitLoss(instanceId, profit, loss)
        }
    }

    /**
     * Only dismisses the progress; the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStrategyStateChange(event: StrategyStateChangeEvent? = null) {
        hideProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoOpenStateChange(event: AutoOpenStateChangeEvent? = null) {
        hideProgress()
    }

    /**
     * With a null event or signal chart, default params are shown in the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openOrder(event: OpenOrderEvent? = null) {
        val signalChart = event?.signalChart
        val params = StrategyReportOrderParams().apply {
            signalChart?.let {
                instName = it.instNm
                instrumentId = it.inst
                exchangeId = it.exchangeId
                instanceId = it.strategyId
                volume = it.volume
                direction = it.direction
                // Type ADD or OPEN maps to "Open"; any other type, null included, maps to "Close".
                offset = if (it.type == "ADD" || it.type == "OPEN") {
                    "Open"
                } else "Close"
            }
        }
        showCloseOrderDialog(params)
    }

    /**
     * Releases the chart and indicator views when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        index_chart_view?.release()
        index_view?.release()
    }
}
