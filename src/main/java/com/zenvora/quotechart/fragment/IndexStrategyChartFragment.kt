/*
 * Hosts two child charts, a time-sharing chart and a strategy K-line chart, and switches between
 * them as the user picks period tabs or a period from a popup. `initView` must run first, because
 * it creates the helper that shows fragments and inflates the detail views. `setCategory` then
 * registers for quotes, hands the category to both children and makes chart selection show at most
 * one detail view at a time. Live quotes are passed to both charts and the quote view on the
 * handler's thread. Strategy indicators, signals and holdings go to the K-line child, and the
 * signals and holdings are also posted on the `EventBus`.
 */
package com.zenvora.quotechart.fragment

import android.os.Bundle
import android.util.Log
import android.view.ViewStub
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.quotechart.R
import com.zenvora.quotechart.base.BaseFragment
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.HoldPositionChange
import com.zenvora.quotechart.model.IndicatorBean
import com.zenvora.quotechart.model.SignalChange
import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.toPeroidTitle
import com.zenvora.quotechart.widget.AvgDetailLongPressView
import com.zenvora.quotechart.widget.CustomLinearLayout
import com.zenvora.quotechart.widget.IndexStrategyTabGroupView
import com.zenvora.quotechart.widget.KlineDetailLongPressView
import com.zenvora.quotechart.widget.QuoteView
import com.zenvora.quotechart.widget.TabItemView
import com.zenvora.quotechart.widget.TabPopWindow
import org.greenrobot.eventbus.EventBus

class IndexStrategyChartFragment : BaseFragment(), OnQuoteListener {


    private var mCategory: Category? = null
    internal var popWindow: TabPopWindow? = null

    /**
     * Both detail views are filled in from one inflated stub and stay null until `initDetailView`
     * runs.
     */
    private var avg_detail_View: AvgDetailLongPressView? = null
    private var kline_detail_View: KlineDetailLongPressView? = null

    private var showHelper: FragmentShowHelper? = null


    /**
     * Indexed by tab position, so position 2 selects "5". Position 0 is the only one that shows
     * the time-sharing chart in `setFragment`.
     */
    internal val allPeroids = arrayListOf("分时", "1", "5", "1*day", "15", "30", "60", "7*day", "30*day")
    /**
     * These are the four directly visible tabs. `indexOf` returns -1 for any other period, and
     * callers then fall back to `lastClickTabPosition`.
     */
    private val tabPeroids = arrayListOf("分时", "1", "5", "1*day")

    /**
     * Used by `onTabClick` to ignore a second click on the tab that is already selected.
     */
    internal var lastClickTabPosition = 0

    internal var currentPeroid = "1"
    /**
     * Holds the period of the last indicator data given to `setData`. `reloadData` compares
     * against it to tell the K-line child whether its indicators match the requested period.
     */
    private var indexPeroid = ""

    private val avgChartFragment: AvgChartFragment by lazy { AvgChartFragment() }
    private val indexStrategyKlineFragment: IndexStrategyKlineChartFragment by lazy { IndexStrategyKlineChartFragment() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_strategy_chart
    }

    private fun initDetailView() {
        // A `ViewStub` can be inflated only once, so the null check keeps any later call from
        // inflating it again.
        if (avg_detail_View == null && kline_detail_View == null) {
            val stub = view!!.findViewById<ViewStub>(R.id.stub_mark_view)
            val markView = stub.inflate()
            avg_detail_View = markView.findViewById(R.id.avg_detail_View)
            kline_detail_View = markView.findViewById(R.id.kline_detail_View)
        }
    }

    override fun initView() {
        super.initView()
        ThemeConfig.setThemeConfig(ThemeConfig.Theme.BLACK)

        // `setFragment` reaches this helper through a safe call, so no fragment is shown if this
        // line has not run yet.
        showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)

        view!!.findViewById<CustomLinearLayout>(R.id.custom).setFragment(this)


        initDetailView()


        val tabgroup = view!!.findViewById<IndexStrategyTabGroupView>(R.id.tab_group)
        addOnTabClickListener(tabgroup)

        setFragment(0)

    }

    internal fun setFragment(position: Int) {

        // Any position other than 0 shows the K-line fragment. The time-sharing chart gets a fresh
        // bundle with `isIndexStrategy` set to true each time it is shown.
        if (0 == position) {
            val bundle = Bundle()
            bundle.putBoolean("isIndexStrategy", true)
            avgChartFragment.setArguments(bundle)
            showHelper?.showFragment(avgChartFragment)
        } else {
            showHelper?.showFragment(indexStrategyKlineFragment)
        }
    }

    private fun addOnTabClickListener(tabGroup: IndexStrategyTabGroupView) {
        tabGroup.setOnTabGroupClickListener(object : IndexStrategyTabGroupView.OnTabGroupClickListener {
            override fun onTabClick(position: Int) {

                // Clicking the selected tab again returns here without reloading. For example,
                // tapping tab 2 twice loads data once.
                if (lastClickTabPosition == position) {
                    return
                }
                currentPeroid = allPeroids[position]
                setFragment(position)
                Log.e(TAG, "currentPeroid >> " + currentPeroid)
                reloadData(currentPeroid)
                lastClickTabPosition = position
            }

            override fun onMoreClick(tabView: TabItemView, position: Int) {
                // The popup's chosen period may come from the end of `allPeroids`, so
                // `selectTabPosition` also rewrites the tab's text.
                lastClickTabPosition = position

                popWindow = TabPopWindow(context!!, false, true)
                val location = IntArray(2)
                tabGroup.getLocationOnScreen(location)

                popWindow?.showAsDropDown(tabView,0,0)
                popWindow?.addOnItemClickListener(object : TabPopWindow.ItemClickListener {
                    override fun click(peroid: String, title: String) {
                        Log.e(TAG, "peroid = $peroid >>> title = $title")
                        selectTabPosition(position, peroid)
                    }

                })
            }
        })
    }

    /**
     * Unlike `onTabClick`, this does not skip an unchanged position, so it always switches and
     * reloads.
     */
    internal fun selectTabPosition(position: Int, peroid: String) {
        lastClickTabPosition = position
        val tabView: TabItemView? = view!!.findViewById<IndexStrategyTabGroupView>(R.id.tab_group)?.getTabViewByPosition(position)
        view!!.findViewById<IndexStrategyTabGroupView>(R.id.tab_group)?.setSelectPosition(position)
        tabView?.setMoreText(toPeroidTitle(peroid))
        currentPeroid = peroid
        setFragment(position)
        reloadData(currentPeroid)
    }

    /**
     * Also registers this fragment for quotes on the category. The two selection listeners below
     * show one detail view and hide the other, so at most one is visible.
     */
    fun setCategory(category: Category, baseUrl: String, token: String?) {
        mCategory = category
        QuoteProvider.getInstance().register(this, mCategory, this)

        avgChartFragment.setCategory(category, baseUrl, token)
        indexStrategyKlineFragment.setCategory(category, baseUrl, token)

        avgChartFragment.setOnChartValueSelectedListener(object : OnChartValueSelectedListenerWithType {
            override fun onValueSelected(e: Entry?, h: Highlight?, isAvgChart: Boolean) {

                avg_detail_View?.let { it.show() }
                kline_detail_View?.let { it.gone() }
                // Throws if the category was never set or the entry is null. The base value from
                // `QuoteDataProvider` is passed along with the entry.
                avg_detail_View?.setdata(mCategory!!, e!!, QuoteDataProvider.getBaseValue())
            }

            override fun onNothingSelected() {
                avg_detail_View?.let { it.gone() }
                kline_detail_View?.let { it.gone() }
            }
        })

        indexStrategyKlineFragment.setOnChartValueSelectedListener(object : OnChartValueSelectedListenerWithType {
            override fun onValueSelected(e: Entry?, h: Highlight?, isAvgChart: Boolean) {
                avg_detail_View?.let { it.gone() }
                kline_detail_View?.let { it.show() }
                kline_detail_View?.setData(mCategory!!, e!!)
            }

            override fun onNothingSelected() {
                avg_detail_View?.let { it.gone() }
                kline_detail_View?.let { it.gone() }
            }
        })

    }

    /**
     * If the last indicator data was for "5" and the period "5" is requested, the K-line child is
     * told `true`. Only the fragment currently shown is refreshed.
     */
    internal fun reloadData(peroid: String) {
        indexStrategyKlineFragment.setPeriodAndIndex(peroid, indexPeroid == peroid)

        val currentFragment = showHelper?.getCurrentFragment()
        currentFragment?.refreshData()


    }

    override fun onNewQuote(quote: Quote) {
        // The work is posted so that chart and view updates run on the handler's thread rather
        // than the quote callback's thread.
        handler.post(object : Runnable {
            override fun run() {
                // Quotes for other instruments are ignored. A matching quote is stored on the
                // category before the children and the quote view read it.
                if (quote.getInst() == mCategory?.getInst()) {
                    mCategory?.let {
                        it.quote = quote
                    }

                    avgChartFragment.onNewQuote(quote)
                    indexStrategyKlineFragment.onNewQuote(quote)

                    val quote_view = view?.findViewById<QuoteView>(R.id.view_quote)
                    quote_view?.onQuote(mCategory)

                }
            }
        })
    }

    /**
     * The period is also written to `KlineDataProvider` so other readers see the same strategy
     * period.
     */
    fun setData(indicatorList: ArrayList<IndicatorBean>?, peroid: String, update: Boolean) {
        indexPeroid = peroid
        KlineDataProvider.indexStrategyPeroid = indexPeroid

        // A null list clears the hold and signal data and reselects the current period. For
        // example, with `currentPeroid` "15" the index is -1, so the last clicked position is
        // used.
        if (indicatorList == null) {
            selectTabPosition(tabPeroids.indexOf(currentPeroid).takeIf { it >= 0 } ?: lastClickTabPosition, currentPeroid)
            indexStrategyKlineFragment.setHoldData(null)
            indexStrategyKlineFragment.setSignalData(null)
            return
        }

        // `update` chooses between `updataIndecator` and replacing the whole list with
        // `setIndicatorList`.
        if (update) {
            indexStrategyKlineFragment.updataIndecator(indicatorList)
        } else {
            indexStrategyKlineFragment.setIndicatorList(indicatorList)
        }
        // The tab is reselected, which reloads data, only when the indicators belong to the period
        // on screen.
        if (currentPeroid == peroid) {
            selectTabPosition(tabPeroids.indexOf(peroid).takeIf { it >= 0 } ?: lastClickTabPosition, peroid)
        }
    }

    fun setSignalData(signalList: ArrayList<StrategySignalChart>) {
        indexStrategyKlineFragment.setSignalData(signalList)

        // Posts the same list so that `EventBus` subscribers receive the signals the chart shows.
        EventBus.getDefault().post(SignalChange(signalList))
    }


    fun setHoldData(holdList: ArrayList<StrategyHoldPosition>) {
        indexStrategyKlineFragment.setHoldData(holdList)
        // Posts the same list so that `EventBus` subscribers receive the holdings the chart shows.
        EventBus.getDefault().post(HoldPositionChange(holdList))
    }

    override fun onDestroy() {
        super.onDestroy()
        // `hideIndex` is called on the K-line child when this fragment is destroyed.
        indexStrategyKlineFragment.hideIndex()
    }
}
