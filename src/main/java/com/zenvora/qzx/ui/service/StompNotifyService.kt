/*
 * Subscribes to "/private/remote-control" and routes each pushed JSON message by its "type" field
 * to toasts, EventBus events, registered callbacks or in-memory caches. init() must run first: it
 * subscribes and resets the strategy and log state, and from then on every message passes through
 * stompPushResponse.onSuccess. The first account snapshot fills strategiesMap and
 * indexStrategyList, and addStrategyToList then builds allStrategyLogs. Later log events are
 * merged into allStrategyLogs and sent to log callbacks through onLog. Signal and indicator query
 * replies fill strategySignalMap and strategyIndicatorMap, which callers read through the getters,
 * and cleanData and cleanLogData reset these caches.
 */
package com.zenvora.qzx.ui.service

import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.AiConnectAssetUnits
import com.zenvora.qzx.model.AiConnectBean
import com.zenvora.qzx.model.AutoOpenStateChangeEvent
import com.zenvora.qzx.model.ConnectReportOrderBean
import com.zenvora.qzx.model.Indicator
import com.zenvora.qzx.model.IndicatorData
import com.zenvora.qzx.model.ProfitLossBean
import com.zenvora.qzx.model.ProfitLossData
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyIndicatorEvent
import com.zenvora.qzx.model.StrategyLog
import com.zenvora.qzx.model.StrategyLogDetail
import com.zenvora.qzx.model.StrategyRun
import com.zenvora.qzx.model.StrategySignal
import com.zenvora.qzx.model.StrategySignalBean
import com.zenvora.qzx.model.StrategySignalData
import com.zenvora.qzx.model.StrategySignalEvent
import com.zenvora.qzx.model.StrategySignalListEvent
import com.zenvora.qzx.model.StrategyStateChangeEvent
import com.zenvora.qzx.model.StrategyWithoutAsset
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.websocket.internal.StompCmd
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.service.StompService
import com.zenvora.websocket.stomp.StompManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object StompNotifyService {
    const val TAG = "StompNotifyService"
    /**
     * Its only shown read is in addStrategyToList, where it becomes the starting count of each
     * placeholder StrategyLog.
     */
    private var errorCount = 0
    /**
     * Compared with assetUnits.strategyStatus for v2 snapshots to decide whether a MANUAL_QUANT
     * unit gets indicator and signal queries.
     */
    const val STRATEGY_STATUS = "RUNNING"
    /**
     * Written on every connect and client-state event. "v1" or "v2" selects where a snapshot keeps
     * its strategies; while it is null neither branch runs, but addStrategyToList still does.
     */
    private var controlledDeviceVersionLevel: String? = null
    private var strategyRunListener: StrategyRunListener? = null
    /**
     * Holds one StrategyLog per named strategy, built in addStrategyToList. Incoming log events
     * are appended here when it is non-empty and buffered in strategyLogDeatilMap otherwise.
     */
    private val allStrategyLogs by lazy { arrayListOf<StrategyLog>() }
    /**
     * Every shown access except cleanData synchronizes on this list itself.
     */
    private val mStrategyLogCallbacks = arrayListOf<(ArrayList<StrategyLog>) -> Unit>()
    /**
     * Only one listener is held; it starts as a no-op, so connection events that arrive before
     * addConnectStateListener have no receiver.
     */
    private var connectStateListener: (state: String, connect: AiConnectBean) -> Unit = {_,_ -> }
    private var riskResultListener: (ProfitLossData?) -> Unit = {}
    private val gson by lazy { Gson() }
    private val aiConnectClass by lazy { AiConnectBean::class.java }
    private val strategyRunClass by lazy { StrategyRun::class.java }
    private val strategyLogClass by lazy { StrategyLog::class.java }
    private val strategySignalClass by lazy { StrategySignal::class.java }
    private val strategySignalBeanClass by lazy { StrategySignalBean::class.java }
    private val profitLossClass by lazy { ProfitLossBean::class.java }
    private val indicatorClass by lazy { Indicator::class.java }
    private val indicatorDataClass by lazy { IndicatorData::class.java }
    private val reportOrderClass by lazy { ConnectReportOrderBean::class.java }
    /**
     * Keyed by strategy id. It is filled only by a snapshot that arrives while it is empty, so
     * later snapshots leave it unchanged until init clears it.
     */
    private val strategiesMap by lazy { hashMapOf<String, Strategy>() } //所有策略的map
    /**
     * Holds log details per instanceId that arrived while allStrategyLogs was empty;
     * addStrategyToList attaches them to the matching entries.
     */
    private val strategyLogDeatilMap by lazy { hashMapOf<String, ArrayList<StrategyLogDetail>>() }
    /**
     * Ids of MANUAL_QUANT strategies taken from the snapshot; start and pause success events only
     * trigger indicator work for ids in this list.
     */
    private val indexStrategyList by lazy { arrayListOf<String>() }
    /**
     * Keyed by strategyId and filled only by signal query replies, not by pushed signal events.
     */
    private val strategySignalMap by lazy { hashMapOf<String, StrategySignalData>() }
    /**
     * Keyed by strategyId and filled only by FXSQ indicator query replies; pushed indicator events
     * append points to these entries.
     */
    private val strategyIndicatorMap by lazy { hashMapOf<String, IndicatorData>() }
    private val stompPushResponse by lazy {
        object : WsResponseHandler<JSONObject>() {
            override fun onSuccess(response: JSONObject?, responseStr: String?) {
                // A null response is ignored; message types not listed in the when below fall
                // through with no effect.
                if (response == null) return
                val type = response.optString("type")
                val body = response.optJSONObject("body")
                when(type) {
                    "rc.event.strategy-start-fail" -> {
                        val failMsg = body.optString("reason")
                        // The state-change event is posted on failure as well as on success,
                        // followed by a long toast with the body's "reason".
                        EventBus.getDefault().post(StrategyStateChangeEvent())
                        ToastUtils.showLongToast(R.drawable.ic_fail,"运行策略失败 $failMsg")
                    }

                    "rc.event.strategy-log" -> {
                        val strategyLog = gson.fromJson(body.toString(), strategyLogClass)
                        strategyLog?.let {
                            // An ERROR-level log sets the DataManager error flag and calls
                            // addCount on the incoming log before its count is added to the
                            // matching entries.
                            if (it.level == "ERROR") {
                                DataManager.setErrorLog(true)
                                it.addCount()
                            }
                            val strategyLogDetail =
                                StrategyLogDetail(it.content, it.createTime, it.level)
                            //已有日志列表时按instanceId追加明细，否则先缓存到strategyLogDeatilMap
                            if (allStrategyLogs.isNotEmpty()) {

                                // Every entry with the same instanceId gets the detail and the
                                // count. For example, an entry with count 2 and an incoming log
                                // with count 1 ends at 3. If no entry matches, the event is
                                // dropped and not buffered.
                                for (s in allStrategyLogs) {
                                    if (s.instanceId == it.instanceId) {
                                        s.logDetail?.add(strategyLogDetail)
                                        s.count += it.count
                                    }
                                }
                                LogUtils.d(
                                    TAG, "all logs " +
                                            "${allStrategyLogs.first()?.logDetail}"
                                )
                                // Callbacks are notified even when no entry matched.
                                onLog(allStrategyLogs)
                            } else {
                                val strategyLogDetailList: ArrayList<StrategyLogDetail>? =
                                    strategyLogDeatilMap[it.instanceId]
                                // The first detail for an instance creates a new list; later
                                // details are added to the buffered one.
                                val temp = strategyLogDetailList ?: arrayListOf()
                                temp.add(strategyLogDetail)
                                temp.let { tt ->
                                    val instanceId = it.instanceId
                                    // A log without an instanceId cannot be buffered, so its
                                    // detail is discarded.
                                    if (instanceId != null) {
                                        strategyLogDeatilMap[instanceId] = tt
                                    }
                                }
                            }
                            // Both branches reassign the same list object to DataManager.
                            DataManager.strategyLog = allStrategyLogs
                        }
                    }

                    "rc.event.strategy-start-success" -> {
                        EventBus.getDefault().post(StrategyStateChangeEvent())
                        val instanceId = body.optString("instanceId")
                        // Only instances in indexStrategyList (MANUAL_QUANT) re-query indicators
                        // and signals after a start.
                        if (indexStrategyList.contains(instanceId)) {
                            StompService.queryIndicator(instanceId)
                            StompService.querySignal(instanceId)
                        }
                        ToastUtils.showLongToast(R.drawable.ic_success,"运行策略成功")
                    }

                    "rc.event.strategy-pause-success" -> {
                        EventBus.getDefault().post(StrategyStateChangeEvent())
                        val instanceId = body.optString("instanceId")
                        if (indexStrategyList.contains(instanceId)) {
                            // Posts an indicator event with null data for the paused instance.
                            EventBus.getDefault().post(StrategyIndicatorEvent(null, instanceId))
                        }
                        ToastUtils.showLongToast(R.drawable.ic_success,"暂停策略成功")
                    }

                    "rc.event.strategy-pause-fail" -> {
                        EventBus.getDefault().post(StrategyStateChangeEvent())
                        ToastUtils.showLongToast(R.drawable.ic_fail,"策略暂停失败")
                    }

                    "rc.rsp.strategy-order" -> {
                        val bean = gson.fromJson(body.toString(), reportOrderClass)
                        // Any code other than "ACCEPTED" shows the failure toast.
                        if (bean.code == "ACCEPTED")
                            ToastUtils.showLongToast(R.drawable.ic_success,"委托成功")
                        else
                            ToastUtils.showLongToast(R.drawable.ic_fail,"委托失败")
                    }

                    "rc.event.strategy-open-pos-enabled" -> {
                        // The enabled and disabled events both post the same payload-free event,
                        // so it only says that the auto-open setting changed.
                        EventBus.getDefault().post(AutoOpenStateChangeEvent())
                    }

                    "rc.event.strategy-open-pos-disabled" -> {
                        EventBus.getDefault().post(AutoOpenStateChangeEvent())
                    }

                    "rc.event.strategy-signal" -> {
                        // Pushed signals are forwarded as-is and are not stored in
                        // strategySignalMap.
                        val strategySignal = gson.fromJson(body.toString(), strategySignalBeanClass)
                        EventBus.getDefault().post(StrategySignalEvent(strategySignal))
                    }

                    "rc.rsp.qry-strategy-signal" -> {
                        // Replaces the cached entry for the strategyId. The list event is posted
                        // even when the reply has no data.
                        val strategySignal = gson.fromJson(body.toString(), strategySignalClass).data
                        strategySignal?.let { data ->
                            data.strategyId?.let { sid ->
                                strategySignalMap[sid] = data
                            }
                        }
                        LogUtils.d(
                            TAG,
                            "sid : ${strategySignal?.strategyId}, sdatat: ${strategySignal?.data}"
                        )
                        EventBus.getDefault().post(StrategySignalListEvent(strategySignal))
                    }

                    "rc.event.strategy-indicator" -> {
                        val strategyIndicator = gson.fromJson(body.toString(), indicatorDataClass)
                        // Looks up the cached query result and appends the new points to its data
                        // list. With no cached entry the points reach no cache, but FXSQ events
                        // are still posted, with isUpdate true to set them apart from full query
                        // replies.
                        val data = strategyIndicatorMap[strategyIndicator.strategyId]
                        strategyIndicator?.data?.let { data?.data?.addAll(it) }
                        strategyIndicator?.let { strategy ->
                            if (strategy.type == "FXSQ") {
                                strategy.isUpdate = true
                                EventBus.getDefault()
                                    .post(StrategyIndicatorEvent(strategy, strategy.strategyId))
                            }
                        }
                    }

                    "rc.rsp.qry-strategy-indicator" -> {
                        // Only FXSQ replies are posted with isUpdate false and cached, and each
                        // one replaces the previous entry for its strategyId.
                        val strategyIndicator = gson.fromJson(body.toString(), indicatorClass).data
                        strategyIndicator?.let {
                            if (it.type == "FXSQ"
                            ) {
                                it.isUpdate = false
                                EventBus.getDefault()
                                    .post(StrategyIndicatorEvent(it, it.strategyId))
                                it.strategyId?.let { sid ->
                                    strategyIndicatorMap[sid] = it
                                }
                            }
                        }
                    }

                    "rc.event.client-connected", "rc.rsp.connect" -> {
                        // Handled exactly like the client-state group below: the version level is
                        // recorded before the listener runs, so snapshots that follow use the new
                        // layout.
                        val aiConnect = gson.fromJson(body.toString(), aiConnectClass)
                        controlledDeviceVersionLevel = aiConnect.data?.controlledDeviceVersionLevel
                        connectStateListener(type, aiConnect)
                    }

                    "rc.event.trade-login-success", "rc.event.trade-login-fail", "rc.event.user-logout-success", "rc.event.trade-logout-success", "rc.event.client-disconnected", "rc.event.strategy-ext-close", "rc.event.client-started", "rc.event.user-login-success", "rc.event.user-login-fail" -> {
                        val aiConnect = gson.fromJson(body.toString(), aiConnectClass)
                        controlledDeviceVersionLevel = aiConnect.data?.controlledDeviceVersionLevel
                        connectStateListener(type, aiConnect)
                    }

                    "rc.event.account-snapshot" -> {
                        // Every snapshot goes to strategyRunListener, with "" when the version
                        // level is still unknown, whether or not the map is rebuilt.
                        val strategyRun = gson.fromJson(body.toString(), strategyRunClass)
                        val runAssetUnit = strategyRun?.assetUnits
                        val withoutAsset = strategyRun?.tradingAccount
                        strategyRunListener?.onRun(controlledDeviceVersionLevel?:"", runAssetUnit, withoutAsset)
                        // The strategy map and index list are built only while strategiesMap is
                        // empty.
                        if (strategiesMap.isEmpty()) {
                            //v2：策略信息在assetUnits里
                            if (controlledDeviceVersionLevel == "v2") {
                                // Only the first strategy of each asset unit is recorded, and its
                                // id is written back to the unit. A unit with strategies [A, B]
                                // puts only A in the map and gets strategyId = A.id.
                                runAssetUnit?.forEachIndexed { _, assetUnits ->
                                    val strategies = assetUnits.strategies
                                    if (strategies != null && strategies.size > 0) {
                                        val strategy = strategies.first()
                                        strategiesMap[strategy.id] = strategy
                                        assetUnits.strategyId = strategy.id
                                    }
                                    // A MANUAL_QUANT unit with no strategies keeps whatever
                                    // strategyId it already had. Queries are sent only when the
                                    // unit's status equals "RUNNING".
                                    if (assetUnits.type == "MANUAL_QUANT") {
                                        val instanceId = assetUnits.strategyId
                                        indexStrategyList.add(instanceId)
                                        if (assetUnits.strategyStatus == STRATEGY_STATUS) {
                                            StompService.queryIndicator(instanceId)
                                            StompService.querySignal(instanceId)
                                        }
                                    }
                                }
                            } else if (controlledDeviceVersionLevel == "v1") {
                                //v1：策略信息在tradingAccount里
                                if (withoutAsset != null) {
                                    // In v1 every strategy in tradingAccount is recorded. Running
                                    // strategies, as strategyIsRun decides, get both queries
                                    // whatever their type.
                                    withoutAsset.strategies?.forEachIndexed { _, strategy ->
                                        strategiesMap[strategy.id] = strategy
                                        val instanceId = strategy.id
                                        val type = strategy.type
                                        if (type == "MANUAL_QUANT") {
                                            indexStrategyList.add(instanceId)
                                        }
                                        if (strategy.strategyIsRun()) {
                                            StompService.querySignal(instanceId)
                                            StompService.queryIndicator(instanceId)
                                        }
                                    }
                                }
                            }
                            // Runs after either branch, including when no version level matched,
                            // so allStrategyLogs always reflects the current strategiesMap.
                            addStrategyToList()
                        }
                    }

                    "rc.command" -> {
                        val command = body.optString("command")
                        // Only the DISCONNECT command is handled. It marks the token invalid and
                        // shows the server's message in a dialog on the current top activity.
                        if (command == StompCmd.DISCONNECT.value) {
                            DataManager.tokenInvide = true
                            val data = body.optJSONObject("data")
                            val msg = data.optString("message")
                            val activity = ActivityManager.getTopActivity()
                            AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.tip_title))
                                .setMessage(msg)
                                .setPositiveButton(
                                    activity.getString(R.string.cancel),
                                    object : DialogInterface.OnClickListener {
                                        // The positive button, labelled with the cancel string,
                                        // dismisses the dialog and finishes that top activity.
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            activity.finish()
                                        }
                                    }
                                )
                                .setNegativeButton(
                                    activity.getString(R.string.rebind),
                                    object : DialogInterface.OnClickListener {
                                        // The rebind button dismisses the dialog and navigates to
                                        // the "/connect/setting" route.
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            ARouter.getInstance()
                                                .build("/connect/setting")
                                                .navigation()
                                        }
                                    }
                                )
                                .show()
                        }
                    }

                    //设置止盈止损回报
                    "rc.rsp.strategy-tpsl" -> {
                        val status = body.optString("status")
                        val message = body.optString("message")
                        // Only the status "SUCCESS" counts as success; any other status shows the
                        // server's message in the failure toast.
                        if (status == "SUCCESS") {
                            ToastUtils.showLongToast(R.drawable.ic_success,  "设置成功" )
                        } else {
                            ToastUtils.showLongToast(R.drawable.ic_fail,  message )
                        }
                    }

                    "rc.rsp.qry-strategy-tpsl" -> {
                        val strategyProfitLossInfo = gson.fromJson(
                            body.toString(),
                            profitLossClass
                        )
                        // Passes the reply's data, possibly null, to the single registered risk
                        // listener.
                        riskResultListener(strategyProfitLossInfo.data)
                    }
                }
            }

        }
    }

    /**
     * Subscribes, then clears strategiesMap and allStrategyLogs so the next snapshot rebuilds
     * them. Buffered details, caches and listeners are kept.
     */
    fun init() {
        StompManager.subscribe("/private/remote-control", stompPushResponse)
        strategiesMap.clear()
        allStrategyLogs.clear()

    }

    /**
     * Builds one INFO entry for each strategy with a non-empty name. Strategies without a name get
     * no entry, so their later log events match nothing and are dropped.
     */
    private fun addStrategyToList() {
        allStrategyLogs.clear()
        strategiesMap.values.forEachIndexed { _, strategy ->
            val name = strategy.name
            if (!name.isNullOrEmpty()) {
                val strategyLog = StrategyLog()
                strategyLog.instanceId = strategy.id
                strategyLog.strategyName = strategy.name
                strategyLog.count = errorCount
                strategyLog.level = "INFO"
                // The buffered list itself becomes the entry's logDetail, so later appends through
                // the entry also show up in strategyLogDeatilMap.
                strategyLog.logDetail = strategyLogDeatilMap[strategy.id] ?: arrayListOf()
                allStrategyLogs.add(strategyLog)
            }
        }
        DataManager.strategyLog = allStrategyLogs
        // Stores the whole strategy map with Hawk under "strategyMap".
        Hawk.put("strategyMap", strategiesMap)
    }

    /**
     * Replaces any previous listener; only the latest one receives events.
     */
    fun addConnectStateListener(connectStateListener: (String, AiConnectBean) -> Unit) {
        StompNotifyService.connectStateListener = connectStateListener
    }

    /**
     * Replaces the previous listener; passing null stops snapshot callbacks.
     */
    fun addStrategyRunListener(strategyRunListener: StrategyRunListener?) {
        StompNotifyService.strategyRunListener = strategyRunListener
    }

    /**
     * Appends without checking for duplicates. Callbacks stay registered until
     * removeStrategyLogListener or cleanData(). Returns the block, for that removal.
     */
    fun addStrategyLogListener(block: (ArrayList<StrategyLog>) -> Unit): (ArrayList<StrategyLog>) -> Unit {
        synchronized(mStrategyLogCallbacks) {
            mStrategyLogCallbacks.add(block)
        }
        return block
    }

    /**
     * Removing null or a block that was never added leaves the list unchanged.
     */
    fun removeStrategyLogListener(block: ((ArrayList<StrategyLog>) -> Unit)?) {
        synchronized(mStrategyLogCallbacks) {
            mStrategyLogCallbacks.remove(block)
        }
    }

    fun addRiskListener(riskResultListener: (ProfitLossData?) -> Unit) {
        StompNotifyService.riskResultListener = riskResultListener
    }


    /**
     * Because callbacks run over a copied array, a callback may add or remove listeners without
     * changing the iteration, and no lock is held while user code runs.
     */
    private fun onLog(logs: ArrayList<StrategyLog>) {
        // 加锁复制回调列表，在锁外逐个回调
        var callbacks: Array<(ArrayList<StrategyLog>) -> Unit>? = null
        synchronized(mStrategyLogCallbacks) {
            if (mStrategyLogCallbacks.size > 0) {
                callbacks = mStrategyLogCallbacks.toTypedArray()
            }
        }
        callbacks?.let {
            for (callback in it) {
                callback.invoke(logs)
            }
        }
    }

    /**
     * These getters return the live maps, so later replies and cleanData change what callers see.
     */
    fun getSignalData() = strategySignalMap
    fun getIndicatorData() = strategyIndicatorMap

    /**
     * strategiesMap and allStrategyLogs are not touched here; init or cleanLogData resets them.
     */
    fun cleanData() {
        indexStrategyList.clear()
        mStrategyLogCallbacks.clear()
        strategyLogDeatilMap.clear()
        strategyIndicatorMap.clear()
        strategySignalMap.clear()
    }

    /**
     * strategiesMap is kept, so later snapshots do not rebuild the list. Log events then go to
     * strategyLogDeatilMap until addStrategyToList runs again after init.
     */
    fun cleanLogData() {
        allStrategyLogs.clear()
        strategyLogDeatilMap.clear()
    }

    /**
     * Called on every account snapshot with the version level, the asset units used by v2 and the
     * tradingAccount used by v1.
     */
    interface StrategyRunListener {
        fun onRun(
            controlLevel: String,
            runAssetUnit: List<AiConnectAssetUnits>?,
            runWithoutAsset: StrategyWithoutAsset?
        )
    }

}
