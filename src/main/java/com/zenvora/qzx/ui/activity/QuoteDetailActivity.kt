/*
 * Shows a market detail screen for one Category: a chart fragment, a drawer for picking
 * instruments, and buttons for search, favourites, quant index, triple index and ordering.
 * onCreate injects the category from the intent, builds QuoteChartHelper and QuoteCategoryHelper
 * around it, wires clicks and then lays out the view. The current category is shared state. Every
 * switch unregisters quotes for the old one, pushes the new one into both helpers and the
 * fragment, then re-registers with QuoteProvider. EventBus events switch to the index category,
 * reopen this screen for another category, or show a toast. Back closes the drawer first;
 * otherwise it clears index data and releases both helpers.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import android.support.v4.view.GravityCompat
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.BindPhoneToWxEvent
import com.zenvora.qzx.model.ChangeCategoryEvent
import com.zenvora.qzx.model.SwitchCategoryEvent
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.quote.QuoteChartFragment
import com.zenvora.qzx.ui.service.IndexDataService
import com.zenvora.qzx.ui.service.PermissionService
import com.zenvora.qzx.ui.service.QuoteCategoryHelper
import com.zenvora.qzx.ui.service.QuoteChartHelper
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.UserActivityService
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_quote_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 行情详情
 */
@Route(path = "/market/detail")
class QuoteDetailActivity : BaseActivity(), OnQuoteListener {
    /**
     * The injector replaces this when the intent has a "category" extra, and switchCategory
     * replaces it later; otherwise Category(null) stays.
     */
    @Autowired(name = "category", desc = "交易品种")
    @JvmField
    var category: Category = Category(null)

    /**
     * Lazy, so one fragment instance is created at its first use in initView and is reused for
     * every later switch and quote.
     */
    private val chartFragment: QuoteChartFragment by lazy { QuoteChartFragment() }

    /**
     * Nullable because onBackPressed sets both helpers to null, after which every ?. call on them
     * does nothing.
     */
    private var chartHelper: QuoteChartHelper? = null
    private var categoryHelper: QuoteCategoryHelper? = null

    /**
     * Remembers whether the last switch came from the index chart; the EventBus switchCategory
     * passes it on again.
     */
    private var changeFormIndex = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_detail)
        // Must run before the helpers are built on the next lines, or they would receive the
        // default category instead of the intent's.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        chartHelper = QuoteChartHelper(this, category)
        categoryHelper = QuoteCategoryHelper(this, category)
        registerListener()
        initView()
        // Reports the category name under the "hq-detail" tag; instNm may be null.
        UserActivityService.uploadCategory(this, "hq-detail", category.instNm)
    }

    /**
     * 初始化图表 品种 行情
     */
    private fun initView() {
        updateCategoryUi()
        // Clears the shared index data before the chart fragment is attached.
        IndexDataService.cleanIndexData()
        chartFragment.arguments = bundleOf("category" to category)
        chartFragment.setChartHelper(chartHelper)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_chart_container, chartFragment)
            .show(chartFragment)
            .commitAllowingStateLoss()
        if (categoryHelper != null) {
            categoryHelper!!.init(
                R.id.fl_inst_container, this.supportFragmentManager,
                this.vt_inst
            )
        }
        if (categoryHelper != null) {
            categoryHelper!!.addDrawerListener(this.dl_inst)
        }
    }


    /**
     * 注册点击事件
     */
    private fun registerListener() {
        // Subscribes this activity to quotes for the initial category; onNewQuote receives them.
        QuoteProvider.getInstance().register(this, category, this)
        this.iv_back.setOnClickListener {
            this.finish()
        }
        this.group_category.setOnClickListener {
            // Expands the chart title before the instrument drawer opens.
            chartFragment.showUI(QuoteChartFragment.TYPE_EXPAND_TITLE)
            this.dl_inst.openDrawer(this.ngv_inst)
        }
        this.iv_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }
        this.tv_quant_index.setOnClickListener {
            chartHelper?.showQuantIndexView()
        }
        this.tv_add_favor.setOnClickListener {
            categoryHelper?.addDelStock(this.tv_add_favor)
        }
        //三方指数点击事件
        this.fl_sbs.setOnClickListener {
            chartHelper?.showOrHideTripleIndex()
        }
        //下单按钮 跳转交易首页
        this.fl_open_order.setOnClickListener {
            UserActivityService.uploadStrategy(this, "order-intent", category.inst)
            // Opens the main screen on its "/trade/home" action with a TradeIntent for the current
            // category.
            ARouter.getInstance().build("/app/main")
                .withString("action", "/trade/home")
                .withSerializable("data", TradeIntent(category, "", false))
                .navigation()
        }
        chartHelper?.setOnClickListener(object : OnClickListener {
            override fun click(action: Int, data: Any?) {
                // Only a Boolean payload counts; a Category payload (SWITCH_CATEGORY) yields false.
                val show = if (data is Boolean) data else false
                when (action) {
                    QuoteChartHelper.SWITCH_CATEGORY -> {
                        (data as? Category)?.let {
                            switchCategory(
                                it,
                                chartHelper?.isCategoryChangeFormIndex() ?: false
                            )
                        }
                    }
                    QuoteChartHelper.SHOW_HIDE_TRIPLE_LOCK -> {//点击三方指数
                        // The triple-lock background is visible only when the payload is Boolean
                        // true.
                        iv_triple_bg?.showElseGone { show }
                    }
                    QuoteChartHelper.CLOSE_TRIPLE_INDEX -> {//关闭三方指数
                        iv_triple_bg?.gone()
                    }
                    QuoteChartHelper.SHOW_SBS_VIEW -> {//显示三方指数
                        fl_sbs?.showElseGone { show }
                        iv_triple_bg?.showElseGone { show }
                    }
                }
            }
        })
        categoryHelper?.setOnClickListener(object : OnClickListener {
            override fun click(action: Int, data: Any?) {
                // Only a Boolean true payload marks the stock as a favourite; anything else counts
                // as false.
                val isFavor = if (data is Boolean) data else false
                when (action) {
                    QuoteCategoryHelper.SWITCH_CATEGORY_BY_DRAWER -> {//选择品种
                        // Drawer picks go through instChoose, which also closes the drawer.
                        if (data is Category) instChoose(data)
                    }
                    QuoteCategoryHelper.SHOW_FAVOR -> {//自选操作
                        chartHelper?.showFavor(isFavor)
                    }
                }
            }
        })
    }

    override fun onNewQuote(quote: Quote?) {
        quote?.let {
            runOnUiThread {
                // The check runs on the UI thread against the category current at that moment. For
                // example, after a switch from A to B, a queued quote for A finds category.inst
                // equal to B and is dropped.
                if (quote.inst == category.inst) {
                    // Stores the quote in the category, so the fragment is handed the whole
                    // updated category.
                    this.category.quote = it
                    this.chartHelper?.onNewQuote(quote)
                    this.chartFragment.onNewQuote(category)
                }
            }
        }
    }

    /**
     * 品种选择
     *
     * @param newC 新品种
     */
    private fun instChoose(newC: Category) {
        changeFormIndex = false
        switchCategory(newC, false)

        dl_inst.closeDrawer(ngv_inst)
    }

    /**
     * 切换品种
     *
     * @param newC            新品种
     * @param formIndexChange 是否由指数图切换
     */
    private fun switchCategory(newC: Category, formIndexChange: Boolean) {
        // Must use the old category before it is reassigned; updateCategoryUi then registers the
        // new one.
        QuoteProvider.getInstance().unregister(this, category)  //只关注当前品种
        this.category = newC
        // Sets changeFormIndex to the given flag, so instChoose leaves it false.
        changeFormIndex = formIndexChange
        categoryHelper?.switchCategory(newC)
        chartHelper?.switchCategory(newC, formIndexChange)
        chartFragment.switchCategory(newC)

        updateCategoryUi()
    }


    /**
     * 更新品种相关的UI
     */
    private fun updateCategoryUi() {
        this.tv_category_name.text = category.instNm ?: ""
        this.tv_inst_code.text = category.inst
        // The main-contract marker shows only when isMain equals 1.
        this.iv_main.showElseGone { category.isMain == 1 }
        if (categoryHelper != null) {
            categoryHelper!!.refreshUI(this.tv_add_favor)
        }
        //行情
        QuoteProvider.getInstance().register(this, category, this)
    }


    ///////////////////程序 事件总线 start///////////////////
    /**
     * 订阅品种切换（指数品种  + 点击指数品种）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchCategory(switchCategoryEvent: SwitchCategoryEvent? = null) {
        // The !! throws if an event arrives while currentIndexCategory is null, as it is after
        // onBackPressed. The from-index flag is whatever the previous switch left.
        switchCategory(IndexDataService.currentIndexCategory!!, changeFormIndex)
        // Index data goes to the chart only when the list is non-empty, and only after the switch,
        // so category is already the index category.
        if (IndexDataService.indexArrayList.isNotEmpty()) {
            chartHelper?.setIndexData(
                IndexDataService.indexProductMap,
                category,
                IndexDataService.peroidsMap,
                IndexDataService.indexArrayList,
                IndexDataService.locationMap
            )
        }
    }


    /**
     * 切换行情明细
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCategory(changeCategoryEvent: ChangeCategoryEvent? = null) {
        if (changeCategoryEvent != null) {
            // Opens a new instance of this same route with the event's category and finishes this
            // one once it arrives.
            ARouter.getInstance().build("/market/detail").withSerializable("category", changeCategoryEvent.category)
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        this@QuoteDetailActivity.finish()
                    }
                })
        }
    }

    /**
     * 申请三方指数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindPhone(bindPhoneToWxEvent: BindPhoneToWxEvent? = null) {
        val text = this.getString(R.string.apply_triple)
        // Shows the apply_triple text as a long toast.
        showLongToast(text)
    }

    override fun onPause() {
        super.onPause()
        // Signal polling stops whenever the screen pauses.
        chartHelper?.stopQuerySignalData()
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts on resume only when the current category is a triple index.
        if (chartHelper != null && chartHelper!!.currentCategoryIsTripleIndex()) {
            chartHelper?.startQuerySignalData()
        }
        // Runs on every resume.
        PermissionService.showPermissionRequestDialog()
    }

    // The request shown on resume answers here; PermissionService sorts the result.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionService.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // The first back press only closes an open drawer; the next one tears down.
        if (dl_inst.isDrawerOpen(GravityCompat.START)) dl_inst.closeDrawer(GravityCompat.START)
        else {
            // Clears the static index state, including the current index category, before leaving.
            IndexDataService.cleanIndexData()
            IndexDataService.currentIndexCategory = null
            chartHelper?.onDestory()
            categoryHelper?.onDestory()
            // After these assignments, later lifecycle callbacks and quotes skip the helpers
            // through ?. calls.
            chartHelper = null
            categoryHelper = null
            super.onBackPressed()
        }
    }

}
