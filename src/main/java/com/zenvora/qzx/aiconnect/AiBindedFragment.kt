/*
 * Shows a tabbed screen of strategy runs and logs pushed over STOMP, and a banner with a reconnect
 * link when the connection drops. initView registers for EventBus, wraps fl_container in a LoadSir
 * service, builds the two tabs, shows the run child and subscribes to log pushes. onResume
 * installs a run listener that routes each push to the multi-unit (v2) or single-unit (v1)
 * display, and onPause clears it. For reconnecting, disConnect shows the banner, a click starts
 * STOMP and a 90 s timeout, and connectSuccess or connectFail close the loading dialog and stop
 * that timer.
 */
package com.zenvora.qzx.aiconnect

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.AiConnectAssetUnits
import com.zenvora.qzx.model.NetWorkChangeEvent
import com.zenvora.qzx.model.StrategyLog
import com.zenvora.qzx.model.StrategyWithoutAsset
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.LoadingDialog
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.ui.service.TimeTaskService
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.showEmpty
import com.zenvora.websocket.stomp.StompManager
import java.util.ArrayList
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_binded.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiBindedFragment : BaseFragment() {
    /**
     * Whether the run child's single-unit adapter was built; only the first push after a reset
     * builds it, later pushes just show data.
     */
    private var isInitSingleStrategyAdapter = false

    private var isInitMultiStrategyAdapter = false

    private val subTabEntities: ArrayList<CustomTabEntity> by lazy { arrayListOf<CustomTabEntity>() }

    private var strategyLogFragment: StrategyLogFragment? = null
    private var strategyRunFragment: StrategyRunFragment? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Level used when a push carries neither "v1" nor "v2" of its own; set from outside through
     * setControlledDeviceVersionLevel.
     */
    private var controlledDeviceVersionLevel: String? = null

    private var loadService: LoadService<Any>? = null

    private var showHelper: FragmentShowHelper? = null

    companion object {
        /**
         * 90 * 1000 = 90000 ms until a reconnect attempt counts as failed.
         */
        const val RECONNECT_OUT_TIME = 90 * 1000L
        const val TAG_STRATEGY_RUN = "Run"
        const val TAG_STRATEGY_LOG = "Log"
    }

    override fun getLayoutId() = R.layout.fragment_binded

    override fun onDestroyView() {
        // Paired with the register call in initView; EventBus throws when one subscriber is
        // registered twice, so each view must unregister before the next registers.
        EventBus.getDefault().unregister(this)
        // initView registers it again with the next view.
        StompNotifyService.removeStrategyLogListener(strategyLogListener)
        super.onDestroyView()
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // The LoadSir service shows success or empty states over fl_container when run pushes
        // arrive.
        loadService = LoadSir.getDefault().register(fl_container)
        showHelper = FragmentShowHelper(R.id.fl_strategy, childFragmentManager)
        initTab()
        setFragment(0)
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        val type = arguments?.getString("type")
        val data = arguments?.getSerializable("data")

        // Any non-empty type switches to the run tab and hands the serializable data on; arguments
        // stay set, so this repeats on every resume.
        if ((!type.isNullOrEmpty()) || "strategy-run" == type) {
            setFragment(0)
            //设置执行的订单报告数据
            strategyRunFragment?.setReportOrderData(data)
        }

        StompNotifyService.addStrategyRunListener(object : StompNotifyService.StrategyRunListener {
            override fun onRun(
                controlLevel: String,
                runAssetUnit: List<AiConnectAssetUnits>?,
                runWithoutAsset: StrategyWithoutAsset?
            ) {
                loadService?.showSuccess()
                (parentFragment as AiConnectFragment).hideLoading()
                // A v2 match on either level wins before v1 is checked: pushed "v1" with a stored
                // "v2" still takes the multi-unit branch.
                when {
                    //资产版的控制等级是v2
                    "v2" == controlLevel || "v2" == controlledDeviceVersionLevel -> {
                        setMultiStrategyRunData(runAssetUnit)
                    }
                    //非资产版控制等级是v1
                    "v1" == controlLevel || "v1" == controlledDeviceVersionLevel -> {
                        setSingleStrategyRunData(runWithoutAsset)
                    }
                    else -> {
                        // Neither level is v1 or v2, so the container shows its empty state.
                        loadService?.showEmpty()
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Clears the listener set in onResume, so strategy run pushes are handled only while this
        // fragment is between onResume and onPause (a screen opened over it sets its own).
        StompNotifyService.addStrategyRunListener(null)
    }

    /**
     * Holds the function returned by addStrategyLogListener, which onDestroyView passes back to
     * remove it.
     */
    private var strategyLogListener: ((ArrayList<StrategyLog>) -> Unit)? = null

    private fun registerListener() {
        strategyLogListener = StompNotifyService.addStrategyLogListener {
            // The dot is shown only while error logs are flagged and the run tab is visible; the
            // early return keeps hideMsg from clearing it, and every other case hides the badge.
            if (DataManager.hasErrorLog()) {
                if (showHelper?.currentShowFragment == strategyRunFragment) {
                    tab_view?.showDot(2)
                    return@addStrategyLogListener
                }
            }
            tab_view?.hideMsg(2)
        }
    }


    /**
     * Null input is ignored; the adapter is built from the first non-null account and later
     * accounts only refresh the shown unit.
     */
    private fun setSingleStrategyRunData(tradingAccount: StrategyWithoutAsset?) {
        if (null == tradingAccount) {
            return
        }
        if (!isInitSingleStrategyAdapter) {
            strategyRunFragment?.initSingleStrategyAdapter(tradingAccount)
        }
        strategyRunFragment?.showSingleStrategyUnit(tradingAccount)
        isInitSingleStrategyAdapter = true
    }


    fun cleanData() {
        // The next push builds the adapter again, for the level it then reports.
        isInitMultiStrategyAdapter = false
        isInitSingleStrategyAdapter = false
        // Both calls return at once on empty or null input, so the effect here is the flag reset.
        setMultiStrategyRunData(emptyList())
        setSingleStrategyRunData(null)
    }


    //显示多策略数据
    private fun setMultiStrategyRunData(assetUnits: List<AiConnectAssetUnits>?) {
        if (null == assetUnits || assetUnits.isEmpty()) {
            return
        }
        if (!isInitMultiStrategyAdapter) {
            // The adapter is built from the full list, MANUAL units included, while the shown list
            // below leaves out units whose type is "MANUAL".
            strategyRunFragment?.initMultiStrategyAdapter(assetUnits)
        }
        strategyRunFragment?.showMultiStrategyUnit(
            assetUnits.filter { it.type != "MANUAL" }
        )

        isInitMultiStrategyAdapter = true
    }

    fun disConnect(isServiceDisconnect: Boolean) {
        fl_reconnect?.show()
        when {
            //业务断开
            isServiceDisconnect -> {
                tv_reconnect?.gone()
                tv_disconnect?.text = getString(R.string.disconnect_pc)
            }
            //连接断开
            else -> {
                tv_reconnect?.show()
                tv_disconnect?.text = getString(R.string.disconnect_app)

                val showText =
                    SpannableStringUtils.Builder().append(getString(R.string.click_reconnect))
                        .setUnderline().create()
                tv_reconnect?.text = showText
                tv_reconnect?.setOnClickListener {
                    // Without a network the failure dialog shows at once and no STOMP connection
                    // is attempted.
                    if (!NetworkUtils.isConnected()) {
                        connectFail()
                        return@setOnClickListener
                    }
                    val stompApi = ConfigCenter.getString("stomp_api")
                    val argument = User.getCurrentUser()?.id

                    // Connects with the configured "stomp_api" address and the current user's id;
                    // the outcome is reported through connectSuccess or connectFail.
                    StompManager.init(context, stompApi, argument)
                    showConnectLoading()
                }
            }
        }
    }

    private fun showConnectLoading() {
        // A new dialog is created for each attempt and kept in loadingDialog, so only the latest
        // one is dismissed later.
        loadingDialog = LoadingDialog(mActivity)
        loadingDialog?.show()
        TimeTaskService.startDelayTask(RECONNECT_OUT_TIME, object : TimerTask() {
            override fun run() {
                // The timer runs off the main thread, so the dialog work is posted to the UI
                // thread, and the isAdded check skips it once the fragment is detached.
                mActivity.runOnUiThread {
                    LogUtils.d(TAG, "连接超时。。。")
                    if (isAdded) connectFail()
                }
            }
        })
    }

    fun connectSuccess() {
        fl_reconnect?.gone()
        loadingDialog?.dismiss()
        // Stops the pending timeout so it cannot report a failure after a successful connect.
        TimeTaskService.stopTask()
    }

    fun connectFail() {
        loadingDialog?.dismiss()
        TimeTaskService.stopTask()

        val builder =
            AlertDialog.Builder(mActivity).setTitle(getString(R.string.connect_fail))
                .setTitleIcon(R.drawable.ic_connect_fail)
                .setMessage(getString(R.string.connect_fail_content))
        builder.setNegativeButton(getString(R.string.sure)) { dialog, _ -> dialog?.dismiss() }.show()
    }

    private fun initTab() {
        // Cleared first so calling initView again with a new view does not add the tabs twice.
        subTabEntities.clear()
        subTabEntities.add(TabEntity("运行"))
        subTabEntities.add(TabEntity("日志"))


        tab_view.setTabData(subTabEntities)
        tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                setFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Each child is looked up by tag before being created, so a child the fragment manager already
     * holds after recreation is reused.
     */
    private fun setFragment(position: Int) {
        when (position) {
            0 -> {
                if (strategyRunFragment == null) {
                    strategyRunFragment =
                        childFragmentManager.findFragmentByTag(TAG_STRATEGY_RUN) as StrategyRunFragment?
                }
                if (strategyRunFragment == null) {
                    strategyRunFragment = StrategyRunFragment()
                }

                showHelper?.showFragment(strategyRunFragment!!)

            }
            1 -> {
                if (strategyLogFragment == null) {
                    strategyLogFragment =
                        childFragmentManager.findFragmentByTag(TAG_STRATEGY_LOG) as StrategyLogFragment?
                }
                if (strategyLogFragment == null) {
                    strategyLogFragment = StrategyLogFragment()
                }
                // Opening the log tab records a "rc-strategy-log" event and clears the error flag
                // and its badge, so the run tab's log listener stops showing the dot.
                UserActivityService.upload(this, "rc-strategy-log")
                DataManager.setErrorLog(false)
                tab_view.hideMsg(2)
                showHelper?.showFragment(strategyLogFragment!!)
            }
        }
    }

    private val cancelStrategyRunListener by lazy { Any() }

    private var netConnectState = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChange(shouldUpdateNet: NetWorkChangeEvent? = null) {
        // Only an explicit false marks the network as down; a null event or a null isConnected
        // counts as connected.
        this.netConnectState = shouldUpdateNet?.isConnected != false
    }

    fun setControlledDeviceVersionLevel(controlledDeviceVersionLevel: String?) {
        this.controlledDeviceVersionLevel = controlledDeviceVersionLevel
    }
}
