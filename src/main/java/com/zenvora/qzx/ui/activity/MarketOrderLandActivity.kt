/*
 * Shows a full-screen chart for one trading category and keeps it updated with live quotes. The
 * activity registers itself with QuoteProvider as the quote listener for the current category. It
 * builds QuoteChartHelper for the chart area and QuoteCategoryHelper for the instrument list
 * inside a drawer, then routes both helpers' click callbacks back into itself. A category switch
 * from either helper goes through switchCategory, which moves the quote registration, updates
 * IndexDataService and informs both helpers. ARouter fills category before initView runs, so the
 * first registration uses the category passed in by the route.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.SwitchCategoryEvent
import com.zenvora.qzx.ui.service.IndexDataService
import com.zenvora.qzx.ui.service.QuoteCategoryHelper
import com.zenvora.qzx.ui.service.QuoteChartHelper
import com.zenvora.qzx.util.OnClickListener

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus

@Route(path = "/market/order-land")
class MarketOrderLandActivity : BaseActivity(), CancelAdapt, OnQuoteListener {
    /**
     * Starts as Category(null) and is replaced by the intent extra during inject when one is
     * present. switchCategory reassigns it later, so it names the category whose quotes are
     * registered at that moment.
     */
    @Autowired(name = "category", desc = "交易品种")
    @JvmField
    var category: Category = Category(null)

    private var chartHelper: QuoteChartHelper? = null
    private var categoryHelper: QuoteCategoryHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the platform throws. Together
        // with FLAG_FULLSCREEN it removes both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_market_order_land)
        // Injection comes before initView because initView reads category for the quote
        // registration and for both helpers.
        ARouter.getInstance().inject(this)
        initView()
    }

    fun initView(){
        QuoteProvider.getInstance().register(this, category, this)

        chartHelper = QuoteChartHelper(this, category)
        chartHelper?.apply {
            init(R.id.fl_main_chart, supportFragmentManager, true)
        }

        // Runs after init, so the helper already has its fragment container and manager.
        chartHelper?.initTripleLockData()

        chartHelper?.setOnClickListener(object : OnClickListener {
            override fun click(which: Int, obj: Any?) {
                // SWITCH_CATEGORY switches the shown category, ADD_REMOVE_FUTURE adds the delete
                // button to the category list, SHOW_DRAWER_VIEW toggles the instrument drawer;
                // other codes are ignored.
                when (which) {
                    QuoteChartHelper.SWITCH_CATEGORY -> {
                        if (obj is Category) {
                            switchCategory(obj, false)
                        }
                    }
                    QuoteChartHelper.ADD_REMOVE_FUTURE ->
                        // 添加删除按钮
                        categoryHelper?.addDelStock()
                    QuoteChartHelper.SHOW_DRAWER_VIEW -> {
                        // 显示品种列表
                        if (findViewById<DrawerLayout>(R.id.dl_inst).isDrawerOpen(findViewById(R.id.ngv_inst))) {
                            findViewById<DrawerLayout>(R.id.dl_inst).closeDrawer(findViewById(R.id.ngv_inst))
                        } else {
                            findViewById<DrawerLayout>(R.id.dl_inst).openDrawer(findViewById(R.id.ngv_inst))
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // The chart listener above reaches this helper through a safe call, so ADD_REMOVE_FUTURE
        // does nothing until this assignment has run.
        categoryHelper = QuoteCategoryHelper(this, category)
        categoryHelper?.init(
                R.id.fl_inst_container,
                supportFragmentManager,
                findViewById(R.id.vt_inst)
        )
        categoryHelper?.run {
            addDrawerListener(findViewById(R.id.dl_inst))
        }

        categoryHelper?.setOnClickListener(object : OnClickListener {
            override fun click(which: Int, obj: Any?) {
                // Falls back to false unless obj is a Boolean; only SHOW_FAVOR reads it.
                val isFavor = if (obj is Boolean) obj else false
                when (which) {
                    QuoteCategoryHelper.SWITCH_CATEGORY_BY_DRAWER -> {
                        if (obj is Category) {
                            instChoose(obj)
                        }
                    }
                    QuoteCategoryHelper.SHOW_FAVOR -> {
                        chartHelper?.showFavor(isFavor)
                    }
                    else -> {
                    }
                }
            }
        })


    }

    /**
     * The handling is posted to the UI thread so chart updates happen there. category is read when
     * the runnable runs, so a quote for a category just switched away from is dropped.
     */
    override fun onNewQuote(quote: Quote) {
        runOnUiThread {
            if (quote.inst == category.inst) {
                category.quote = quote
                chartHelper?.onNewQuote(quote)
            }
        }
    }

    /**
     * unregister must read this.category before it is reassigned. Reassigning first would leave
     * the old category's registration active and keep its quotes arriving. Both callers pass false
     * for changeFormIndex, which is only forwarded to chartHelper.
     */
    private fun switchCategory(category: Category, changeFormIndex: Boolean) {
        QuoteProvider.getInstance().unregister(this, this.category)
        this.category = category
        IndexDataService.currentIndexCategory = category
        QuoteProvider.getInstance().register(
                this,
                category,
                this
        )


        categoryHelper?.refreshFavorFlag()
        chartHelper?.switchCategory(category, changeFormIndex)
    }

    /**
     * Unlike a switch that starts from the chart, a choice made in the drawer also clears the
     * index data and closes the drawer.
     */
    private fun instChoose(category: Category) {
        // 切换趋势图品种
        switchCategory(category, false)
        // 清空指标数据
        IndexDataService.cleanIndexData()

        // 关闭抽屉
        findViewById<DrawerLayout>(R.id.dl_inst).closeDrawer(findViewById(R.id.ngv_inst))
    }

    /**
     * While the drawer is open, a back press only closes it. Otherwise signal querying stops and a
     * SwitchCategoryEvent is posted before the activity finishes.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.dl_inst).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.dl_inst).closeDrawer(Gravity.START)
            //直接返回 直接关闭DrawerLayout
            return
        }

        chartHelper?.stopQuerySignalData()
        EventBus.getDefault().post(SwitchCategoryEvent())
        super.onBackPressed()
    }

}
