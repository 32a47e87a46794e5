/*
 * Wires a ChartFragment into the quote screen and drives its "triple lock" signal overlay and its
 * quant indicator overlays for the instrument in mCategory. init places the chart and registers
 * its callbacks; those callbacks, plus showOrHideTripleIndex and showQuantIndexView, open login,
 * apply or notice dialogs, or report back through listener.click with the codes in the companion
 * object. initTripleLockData, run again on each switchCategory, decides from DataManager's lock
 * config whether this instrument has triple signals; if so, a Timer polls getSignalData once a
 * minute. Each reply filters the signals by a daily time window and pushes tripleLockData to the
 * chart. The triple chart and the quant indicators are shown one at a time: showing either clears
 * the other.
 */
package com.zenvora.qzx.ui.service

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.fragment.ChartFragment
import com.zenvora.quotechart.listener.OnChartClickListener
import com.zenvora.quotechart.listener.OnChartLandscapeClickListener
import com.zenvora.quotechart.model.SignalDirection
import com.zenvora.quotechart.model.TripleLockData
import com.zenvora.quotechart.model.TripleLockState
import com.zenvora.quotechart.utils.replace
import com.zenvora.quotechart.utils.toMillisecond
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.SwitchCategoryEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.activity.UmVertifyHelper
import com.zenvora.qzx.ui.dialog.MarketIndexDialog
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

/**
 * 86,400,000 ms; used to round to local midnight and to shift the signal windows by whole days.
 */
const val ONE_DAY = 1000*60*60*24L
/**
 * 60,000 ms; the polling period of startQuerySignalData and the minute unit in cleanSignalTime.
 */
const val ONE_MINUTE = (1000*60).toLong()

class QuoteChartHelper(
        var context: Activity,
        var mCategory: Category
) {
    val TAG = javaClass.simpleName
    // Created in init; until then every chart call is a no-op through the safe calls.
    private var chartFragment: ChartFragment? = null
    private var landscape = false//是否是横屏状态下

    // One object kept for the life of the helper and handed to the chart again after each signal
    // reply.
    private val tripleLockData: TripleLockData by lazy {
        TripleLockData()
    }
    // Makes the first signal reply after a switch open the triple chart; later replies only update
    // the data.
    private var firstShowTriple = true
    // Set as a side effect of currentCategoryIsTripleIndex to the first configured period of the
    // matching product; it is used for polling and for drawing.
    private var triplePeroid: String = ""
    private val signalDirectionList: ArrayList<SignalDirection> by lazy {
        ArrayList<SignalDirection>()
    }
    // Close icon of the latest dialog view built by getTripleLockDialogView; each new dialog
    // replaces it.
    private var ivClose: ImageView? = null
    // Indicator names last confirmed in the quant dialog; showTripleLockChart(true) removes them
    // from the chart.
    private val mIndexs: ArrayList<String> by lazy {
        ArrayList<String>()
    }
    // Tracks whether the triple chart is shown; showOrHideTripleIndex toggles from it.
    private var openTripleIndex = true

    /**
     * 0[午夜]
     */
    private val zoroTimeMills: Long
        get() {
            // Works from the raw offset only, so daylight saving is not counted. Example at UTC+8
            // (offset 28,800,000): at 20:00 UTC, now + offset falls in the next local day, and
            // flooring to ONE_DAY then subtracting the offset gives 16:00 UTC, which is local
            // 00:00.
            val timeZone = TimeZone.getDefault()
            val offset = timeZone.rawOffset
            val currentTimeMillis = System.currentTimeMillis()
            val todayMillis = ((currentTimeMillis + offset) / ONE_DAY) * ONE_DAY
            return todayMillis - offset
        }
    private var listener: OnClickListener? = null
    private var marketIndexDialog: MarketIndexDialog? = null
    /**
     * 正在切换品种，是否是从指标界面切换过来的
     */
    private var isChangeFormIndex = false
    private var timer: Timer? = null

    companion object {
        const val SWITCH_CATEGORY = 1//切换品种
        const val SHOW_HIDE_TRIPLE_LOCK = 2//展示/隐藏三件套
        const val ADD_REMOVE_FUTURE = 3//添加删除自选
        const val SHOW_DRAWER_VIEW = 4//显示侧边栏
        const val SHOW_SBS_VIEW = 6//展示买卖评
        const val CLOSE_TRIPLE_INDEX = 7//关闭三件套
    }

    /**
     * 初始化
     * 需要初始化的内容：
     * 1.第三方各种服务的实例声明
     * 2.传参
     * 3.数据设置
     *
     */
    fun init(containerId: Int, fragmentManager: FragmentManager, landscape: Boolean) {
        // Saved so the triple listener and isShowBottomTripleView can choose between the landscape
        // and portrait layouts.
        this.landscape = landscape
        chartFragment = ChartFragment()
        val bundle = Bundle()
        bundle.putBoolean("landscape", landscape)
        chartFragment?.arguments = bundle
        // Replaces whatever is in containerId, with the tag "chart_view"; state loss is allowed so
        // the commit does not throw after the activity has saved its state.
        fragmentManager.beginTransaction()
                .replace(containerId, chartFragment!!, "chart_view")
                .commitAllowingStateLoss()
        chartFragment?.setCategory(mCategory, ConfigCenter.getString("quote_http"), User.getCurrentUser()?.token)
        // The verification helper is set up only for logged-in users without a bound phone;
        // showTripleLockDialog later calls auth on it.
        User.getCurrentUser()?.apply {
            if (isBindPhone().not()) {
                umVerifyHelper.init()
            }
        }
        registerListener()
    }


    // Copies the lock config for this instrument into tripleLockData; a null state counts as
    // "none".
    fun initTripleLockData() {
        tripleLockData.categories = DataManager.lockConfig?.fxsq?.getCategories()
        tripleLockData.tripleState = DataManager.getTripleLockTryStateByCategory(mCategory).state
                ?: "none"
        tripleLockData.tripleLockDatas = DataManager.getAllTripleLockTryState()
        tripleLockData.peroids = DataManager.lockConfig?.fxsq?.getPeroids(mCategory.inst)
        tripleLockData.isTripleCategory = currentCategoryIsTripleIndex()

        isShowBottomTripleView(currentCategoryIsTripleIndex())
        // Polling runs only for a triple instrument whose state is "using" or "open"; otherwise
        // polling stops, the chart is hidden, and the listener hears SHOW_HIDE_TRIPLE_LOCK false.
        if ((currentCategoryIsTripleIndex() && (tripleLockData.tripleState == "using"
                        || tripleLockData.tripleState == "open"))) {
            startQuerySignalData()
        } else {
            stopQuerySignalData()
            openTripleIndex = false
            showTripleLockChart(false)
            listener?.click(SHOW_HIDE_TRIPLE_LOCK, openTripleIndex)
        }
    }

    /**
     * 当前品种是否是三件套品种
     */
    fun currentCategoryIsTripleIndex(): Boolean {
        // Returns at the first product whose instrument equals mCategory.inst and has at least one
        // period; a matching product with no periods is passed over. With no config or no products
        // it returns false and triplePeroid stays as it was.
        var isTripleIndex = false
        DataManager.lockConfig?.apply {
            val products = this.fxsq?.products
            products?.size?.apply {
                for (i in 0 until this) {
                    val product = products[i]
                    if (mCategory.inst == product.instrument) {
                        product.period?.apply {
                            if (this.isNotEmpty()) {
                                triplePeroid = product.period!!.first()
                                isTripleIndex = true
                                return isTripleIndex
                            }
                        }
                    }
                }
            }
        }
        return isTripleIndex
    }


    /**
     * 参数：是否展示底部的view
     */
    private fun isShowBottomTripleView(isShowTripleIndex: Boolean) {
        // In landscape the chart fragment shows or hides the bottom view itself; in portrait the
        // host gets SHOW_SBS_VIEW with the flag.
        if (landscape) {
            chartFragment?.showElseGoneTripleView(isShowTripleIndex)
        } else {
            listener?.click(SHOW_SBS_VIEW, isShowTripleIndex)
        }
    }

    /**
     * 把最新行情推送给图表
     */
    fun onNewQuote(quote: Quote) {
        chartFragment?.onNewQuote(quote)
    }

    /**
     * 注册图表的回调事件
     */
    private fun registerListener() {
        chartFragment?.setOnChartClickListener(object : OnChartClickListener {
            override fun switchScreenOrientation() {
                // The portrait chart opens the landscape screen with the current category.
                ARouter.getInstance().build("/market/order-land")
                        .withSerializable("category", mCategory)
                        .navigation()
            }
            override fun cleanIndex(location: String) {
                // Stores an empty string under the given location key, so the saved indicator for
                // that slot becomes empty.
                Hawk.put(location, "")
            }
        })
        chartFragment?.setOnChartLandscapeClickListener(object : OnChartLandscapeClickListener {
            override fun addRemoveFavor(category: Category?) {
                listener?.click(ADD_REMOVE_FUTURE, null)
            }

            override fun showDrawerView() {
                listener?.click(SHOW_DRAWER_VIEW, null)
            }

            override fun switchScreenOrientation() {
                // The landscape chart goes back by posting SwitchCategoryEvent and finishing its
                // activity.
                EventBus.getDefault().post(SwitchCategoryEvent())
                context.finish()
            }

            override fun cleanIndex(location: String) {
                Hawk.put(location, "")
            }

            override fun showIndexs() {
                showQuantIndexView()
            }

            override fun showHideTripleIndex() {
                showOrHideTripleIndex()
            }

        })
        chartFragment?.addTripleLockListener { type, any ->
            val landscape: Boolean = any as? Boolean ?: this.landscape
            when (type) {
                // Types 1 to 3 log an event and open a dialog: 1 shows the apply dialog with state
                // "using", 2 and 3 show the info dialogs.
                1 -> {
                    UserActivityService.upload(null, "market-more-empty-lock-btn")
                    showTripleLockDialog("using", landscape)
                }
                2 -> {
                    UserActivityService.upload(null, "market-strong-weak-lock-btn")
                    showTripleLockCenterDialog(type = 2, landscape = landscape)
                }
                3 -> {
                    UserActivityService.upload(null, "market-buy-sell-lock-btn")
                    showTripleLockCenterDialog(type = 3, landscape = landscape)
                }
                4 -> {
                    // Type 4 needs a TripleLockState payload; "open" and "using" switch to that
                    // state's category, and any other state, or "none" when it is null, opens the
                    // apply dialog.
                    if (any is TripleLockState) {
                        isChangeFormIndex = false
                        when (any.state) {
                            "open", "using" -> {
                                listener?.click(SWITCH_CATEGORY, any.category)
                            }
                            else -> {
                                showTripleLockDialog(any.state
                                        ?: "none", landscape)
                            }
                        }
                    }

                }
                5 -> {
                    UserActivityService.upload(null, "market-three-lock-btn")
                    val watch_lock = Hawk.get<Boolean>("watch_lock")
                    // A missing or false watch_lock flag means the notice has not been confirmed
                    // yet; both paths end with the triple chart hidden.
                    if (watch_lock == null || !watch_lock) {
                        showNoticeDialog(landscape)
                    } else {
                        showTripleLockChart(false)
                    }
                }
            }

        }
    }

    // Login is required first; "expired" and "none" open the apply dialog, "open" and "using"
    // toggle the chart, and a null or other state does nothing.
    fun showOrHideTripleIndex() {
        if (!User.isLogin()) {
            ARouter.getInstance().build("/app/login").navigation()
            return
        }
        val state = DataManager.getTripleLockTryStateByCategory(mCategory).state
        UserActivityService.upload(null, "market-three-lock-btn")
        state?.apply {
            when (this) {
                "expired", "none" -> {
                    showTripleLockDialog(this, landscape)
                }
                "open", "using" -> {
                    showTripleLockChart(!openTripleIndex)
                }

            }
        }
    }


    private fun showNoticeDialog(landscape: Boolean) {
        val tipsStr = context.getString(R.string.lock_notice)

        // getTripleLockDialogView runs inside this builder chain and sets ivClose, so the close
        // handler below is attached to this dialog's icon.
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false).isLandscape(landscape)
                .setView(getTripleLockDialogView(tipsStr, R.layout.layout_triple_lock_center))
                .setNegativeButton(context.getString(R.string.i_know)) { dialog, _ ->
                    Hawk.put("watch_lock", true)
                    dialog.dismiss()
                    showTripleLockChart(false)
                }.create()
        ivClose?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * type:点击的是强弱还是买卖评
     */
    private fun showTripleLockCenterDialog(type: Int, landscape: Boolean) {
        // Type 3 is the buy-sell case and any other type is the strong-weak case, for both the
        // text and the detail route.
        val tipsStr = if (type == 3) context.getString(R.string.open_buy_sell) else context.getString(R.string.open_strong_weak)
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false).isLandscape(landscape)
                .setView(getTripleLockDialogView(tipsStr, R.layout.layout_triple_lock_center))
                .setPositiveButton(context.getString(R.string.know_detail)) { dialog, _ ->
                    buryPoint(type, context.getString(R.string.know_detail))
                    val path = if (type == 3) "/triple/locks/buy-sell" else "/triple/locks/strong-weak"
                    ARouter.getInstance().build(Uri.parse(path)).navigation()
                    dialog.dismiss()
                }
                .setNegativeButton(context.getString(R.string.apply_open)) { dialog, _ ->
                    dialog.dismiss()
                    buryPoint(type, context.getString(R.string.apply_open))
                    // Sends an open request and shows a toast; the lock state is not changed here.
                    UserActivityService.uploadTripleLock(null, false)
                    context.showLongToast(context.getString(R.string.apply_triple))
                }.create()
        ivClose?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Maps a dialog type to its event name; any type other than 1, 2, 3 or 5 uploads nothing.
    private fun buryPoint(type: Int, btnContext: String) {
        when (type) {
            1 -> {
                UserActivityService.uploadStrategy(null, "market-more-empty-lock-alert-btn", btnContext)
            }
            2 -> {
                UserActivityService.uploadStrategy(null, "market-strong-weak-lock-alert-btn", btnContext)
            }
            3 -> {
                UserActivityService.uploadStrategy(null, "market-buy-sell-lock-alert-btn", btnContext)
            }
            5 -> {
                UserActivityService.uploadStrategy(null, "market-three-lock-alert-btn", btnContext)
            }
        }
    }

    private fun showTripleLockDialog(type: String, landscape: Boolean) {
        // Only "expired" gets the expiry text; "none", "using" and any other value get the
        // not-open text.
        val tripleString = if (type == "expired") {
            context.getString(R.string.triple_expire)
        } else {
            context.getString(R.string.triple_not_open)
        }
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false).isLandscape(landscape)
                .setView(getTripleLockDialogView(tripleString, R.layout.layout_triple_lock))
                .setPositiveButton(context.getString(R.string.cancel), { dialog, _ ->
                    buryPoint(5, context.getString(R.string.cancel))
                    dialog.dismiss()
                })
                .setNegativeButton(context.getString(R.string.apply_open)) { dialog, _ ->
                    buryPoint(5, context.getString(R.string.apply_open))
                    dialog.dismiss()
                    val currentUser = User.getCurrentUser()
                    // A logged-in user without a bound phone must verify first; a user who is not
                    // logged in, or has a bound phone, sends the open request directly.
                    if (currentUser != null && currentUser.isBindPhone().not()) {
                        umVerifyHelper.auth()
                    } else {
                        UserActivityService.uploadTripleLock(null, false)
                        context.showLongToast(context.getString(R.string.apply_triple))
                    }
                }.create()
        ivClose?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Lazy, so it is built only when init or showTripleLockDialog first needs it, with the
    // activity already set.
    private val umVerifyHelper: UmVertifyHelper by lazy {
        UmVertifyHelper(context, true)
    }

    // The layout must contain tv_triples and ivClose; the close view is kept in the ivClose field
    // for the caller to wire up.
    private fun getTripleLockDialogView(msg: String, res: Int): View {
        val inflate = View.inflate(context, res, null)

        val tvTips = inflate.findViewById<TextView>(R.id.tv_triples)
        ivClose = inflate.findViewById(R.id.ivClose)
        tvTips.text = msg
        return inflate
    }

    /**
     * 拉取三件套信号数据
     */
    private fun getSignalData(peroid: String) {

        // Called from the Timer thread in startQuerySignalData; what reaches the chart depends on
        // the reply being handled afterwards.
        RetrofitManager.model
                .getTripleSignal(mCategory.productID, peroid)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    signalDirectionList.clear()
                    // Only signals marked as a direction are kept, and only the last of them can
                    // be shown.
                    val filtered = it.filter { it.data?.isDirection == true }
                    for (signal in filtered) {
                        signalDirectionList.add(signal)
                    }
                    if (signalDirectionList.isNotEmpty()) {
                        val lastSignalDirection = signalDirectionList.last()

                        val signalTime = toMillisecond(lastSignalDirection.t)
                        val currentTimeMillis = System.currentTimeMillis()

                        val weekIndex = TimeUtils.getWeekIndex(currentTimeMillis)

                        // The window runs from 21:00 the day before (midnight minus 3 h) to the
                        // clean time; endTime is 21:00 today (midnight plus 21 h).
                        var startTime = zoroTimeMills - 3 * 3600 * 1000L
                        var endTime = zoroTimeMills + 21 * 3600 * 1000L

                        // Week index 1 moves the start back one more day and index 2 two more
                        // days, so the window reaches over those days.
                        when (weekIndex) {
                            1 -> {
                                startTime -= ONE_DAY
                            }
                            2 -> {
                                startTime -= 2 * ONE_DAY
                            }
                        }

                        val cleanSignalTime = cleanSignalTime

                        LogUtils.d(TAG, "startTime: ${FormatUtil.time2Str(startTime, "MM-dd HH:mm")}")
                        LogUtils.d(TAG, "endTime: ${FormatUtil.time2Str(cleanSignalTime, "MM-dd HH:mm")}")
                        LogUtils.d(TAG, "signalTime: ${FormatUtil.time2Str(signalTime, "MM-dd HH:mm")}")
                        // Example with clean time "1500": at 10:00 a signal from 22:00 the day
                        // before is kept; at 16:00 neither bound matches and the signal is
                        // cleared; at 22:00 a signal from 21:30 is kept until 15:00 the next day.
                        when {
                        // 当前时间早于信号清除时间
                            currentTimeMillis <= cleanSignalTime -> {
                                if (startTime <= signalTime && cleanSignalTime > signalTime) {
                                    tripleLockData.signalData = lastSignalDirection
                                } else {
                                    tripleLockData.signalData = null
                                }
                            }
                            currentTimeMillis >= endTime -> {
                                if (endTime <= signalTime && cleanSignalTime + ONE_DAY > signalTime) {
                                    tripleLockData.signalData = lastSignalDirection
                                } else {
                                    tripleLockData.signalData = null
                                }
                            }
                            else -> {
                                tripleLockData.signalData = null
                            }
                        }
                    }
                    // Runs even when no direction signal came back; in that case signalData keeps
                    // its previous value.
                    chartFragment?.setTripleLockData(ConfigCenter.getString("qzx_api"), tripleLockData)

                    if (firstShowTriple) {

                        // Opens the chart only on the first reply since the last switch; showing
                        // it also clears the quant indicators.
                        showTripleLockChart(true)

                        firstShowTriple = false

                    }
                }
    }

    /**
     * DataManager.getSignalCleanTime() must be at least two digits: the first two are hours, the
     * rest minutes, counted from zoroTimeMills. For example "0930" gives zoroTimeMills + 9 h + 30
     * min. Shorter or non-numeric text throws here.
     */
    private val cleanSignalTime: Long
        get() {
            val signalCleanTime = DataManager.getSignalCleanTime()

            val hours = signalCleanTime.substring(0, 2).toInt()
            val minutes = signalCleanTime.substring(2, signalCleanTime.length).toInt()
            return zoroTimeMills + hours * 60 * 60 * 1000L + minutes * ONE_MINUTE
        }

    fun stopQuerySignalData() {
        // The Timer is nulled after cancel because a cancelled java.util.Timer cannot take new
        // tasks; the next start builds a new one.
        timer?.cancel()
        timer = null
    }

    fun startQuerySignalData() {
        if (timer == null) {
            timer = Timer()
        }
        // Delay 0 gives one query right away, then one every ONE_MINUTE on the Timer's own thread,
        // using the triplePeroid current at each run.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                getSignalData(triplePeroid)
            }
        }, 0, ONE_MINUTE)
    }

    fun showQuantIndexView() {

        // Login is required; the dialog is built once and reused, and its listener is set again on
        // each call.
        if (!User.isLogin()) {
            ARouter.getInstance().build("/app/login").navigation()
            return
        }

        if (marketIndexDialog == null) {
            marketIndexDialog = MarketIndexDialog(context)
        }
        UserActivityService.upload(null, "market-quant-indicator-btn")
        marketIndexDialog?.setOnclickListener(object : MarketIndexDialog.OnclickListener {
            override fun confirmOnclickListener(indexProductMap: HashMap<String, Boolean>, category: Category?,peroids: HashMap<String, ArrayList<String>>? ,
                                                index: ArrayList<String>?, location: HashMap<String, ArrayList<String>>?) {
                // The confirmed indicators replace the stored ones, so a later triple chart knows
                // which ones to remove.
                index?.apply {
                    mIndexs.replace(index)
                }
                // Picking indicators closes the triple chart first, then switches instrument if
                // one was chosen, and only after that applies the indicators.
                listener?.click(CLOSE_TRIPLE_INDEX, null)
                closeTripleLock()
                category?.let {
                    isChangeFormIndex = true
                    listener?.click(SWITCH_CATEGORY,category)
                }

                setIndexData(indexProductMap, category ?: mCategory,peroids, index, location)
                IndexDataService.setIndexDatas(indexProductMap, category ?: mCategory,peroids, index, location)

                // One indicator logs its indexValueMap entry, two log "[first, last]" from the
                // map, and any other count logs ""; a missing map entry adds an empty string.
                val currentIndex = if (index?.size == 1) {
                    DataManager.indexValueMap[index?.first()] ?: ""
                } else if (index?.size == 2) {
                    "[${DataManager.indexValueMap[index.first()] ?: ""}, ${DataManager.indexValueMap[index.last()] ?: ""}]"
                } else {
                    ""
                }
                // Nothing is uploaded when no indicator is chosen; with no category picked the
                // instrument is sent as "".
                if(index != null && index.isNotEmpty()){
                    UserActivityService.uploadIndicator(null, "indicator", category?.inst ?: "", currentIndex)
                }

            }
        })

        marketIndexDialog?.show()

    }

    fun setIndexData(indexProductMap: HashMap<String, Boolean>, category: Category,peroids: HashMap<String, ArrayList<String>>? , index: ArrayList<String>?, location: HashMap<String, ArrayList<String>>?) {

        chartFragment?.setIndexData(indexProductMap,category,peroids, index, location)
    }

    private fun cleanIndex() {
        // Removes each stored indicator from the chart, so the triple chart and the quant
        // indicators never show together.
        if (mIndexs.isNotEmpty()) {
            mIndexs.forEach {
                chartFragment?.cleanIndex(it)
            }
        }
    }

    // mCategory must be set before initTripleLockData, which reads it; firstShowTriple is then
    // reset so the next signal reply opens the chart again.
    fun switchCategory(category: Category, changeFormIndex: Boolean) {
        this.mCategory = category
        initTripleLockData()
        firstShowTriple = true
        chartFragment?.switchCategory(category, changeFormIndex)

    }


    private fun showTripleLockChart(show: Boolean) {
        // The flag changes before the chart is told; every call, show or hide, also sends
        // SHOW_HIDE_TRIPLE_LOCK to the listener.
        openTripleIndex = show
        chartFragment?.showTripleLockChart(show, triplePeroid)
        if (show) {
            cleanIndex()
        }
        listener?.click(SHOW_HIDE_TRIPLE_LOCK, show)
    }

    // Unlike showTripleLockChart, this does not notify the listener and does not touch the quant
    // indicators.
    fun closeTripleLock() {
        openTripleIndex = false
        chartFragment?.closeTripleLock()
    }

    fun showFavor(isFavor: Boolean) {
        chartFragment?.showFavor(isFavor)

    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * 当前正在切换品种，是否是从指标界面跳转过来的
     */
    fun isCategoryChangeFormIndex() = isChangeFormIndex

    // Polling stops before the chart is hidden and destroyed, so no new reply is queued for a
    // destroyed chart.
    fun onDestory() {
        timer?.cancel()
        timer = null
        signalDirectionList.clear()
        showTripleLockChart(false)
        chartFragment?.onDestroy()
    }

}
