/*
 * Hosts a chart area, drawn by an injected QuoteChartHelper, above a six-page tabbed pager, all
 * tied to the Category read from the fragment arguments. The host must call setChartHelper before
 * initView runs, or the chart is never set up. onNewQuote sends live quotes to the header view,
 * the market dialog and the detail page, while switchCategory swaps the category for all pages
 * that are already added. showUI is the outside entry point for toggling chart features and
 * expanding the app bar.
 */
package com.zenvora.qzx.quote

import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.bean.Category
import com.zenvora.base.listener.PageSwitchListener
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.dialog.PanKouDialog
import com.zenvora.qzx.ui.service.QuoteChartHelper
import kotlinx.android.synthetic.main.fragment_quote_chart.*

class QuoteChartFragment : BaseFragment(){

    // These titles pair by index with the page order built in initTab, so both must change
    // together.
    private val titles = arrayOf("资讯", "榜单", "仓单日报","关联", "明细", "资料")
    private val fragments=ArrayList<BaseFragment>()

    private var chartHelper: QuoteChartHelper?=null
    private var panKouDialog:PanKouDialog?=null
    private var category=Category(null)
    private var quoteDetailFragment:QuoteDetailFragment?=null

    override fun getLayoutId(): Int {
        return com.zenvora.qzx.R.layout.fragment_quote_chart
    }

    override fun initView() {
        // The arguments must carry a Category under "category"; if it is missing, this non-null
        // cast throws.
        category=arguments?.getSerializable("category") as Category
        // Clearing first means that running initView again does not add a second set of pages.
        fragments.clear()
        initTab()
        ll_quote.setOnClickListener {
            showPanKouDialog()
        }

        // If no helper was set, both chart calls are skipped.
        chartHelper?.init(com.zenvora.qzx.R.id.chart_container,childFragmentManager,false)
        chartHelper?.initTripleLockData()
    }

    fun setChartHelper(helper: QuoteChartHelper?) {
        chartHelper=helper
    }

    private fun initTab() {
        // The detail page is kept in a field so that onNewQuote can push quotes to it directly.
        if (quoteDetailFragment == null){
            quoteDetailFragment = QuoteDetailFragment()
        }
        fragments.add(QuoteNewsFragment())
        fragments.add(QuoteRankFragment())
        fragments.add(QuoteHoldDailyReportFragment())
        fragments.add(QuoteRelevanceFragment())
        fragments.add(quoteDetailFragment!!)
        fragments.add(QuoteInfoFragment())
        val adapter = PagerAdapter(childFragmentManager)
        adapter.mFragments.addAll(fragments)
        view_pager.adapter = adapter
        view_pager.offscreenPageLimit = 1
        tab.setViewPager(view_pager, titles)
        // This listener and the tab listener below keep the pager and the tab strip in sync in
        // both directions.
        view_pager.addOnPageChangeListener(object : PageSwitchListener {
            override fun onPageSelected(position: Int) {
                tab.currentTab = position
            }
        })

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    private fun showPanKouDialog() {
        // The dialog is built once with the current category; switchCategory clears it so the next
        // tap builds it again.
        if (panKouDialog==null){
            panKouDialog= PanKouDialog(mActivity,category)
        }
        panKouDialog?.show()
        panKouDialog?.onNewQuote(this.category)
    }
    fun showUI(type:Int,data:Any?=null){
        var showOrHide=false
        // Only a Boolean data value is used; for example, showUI(TYPE_REFRESH_FAVOR) with no data
        // calls showFavor(false).
        if (data is Boolean) showOrHide =data
        when(type){
            TYPE_QUANT_INDEX-> chartHelper?.showQuantIndexView()
            TYPE_TRIPLE_INDEX-> chartHelper?.showOrHideTripleIndex()
            TYPE_REFRESH_FAVOR-> chartHelper?.showFavor(showOrHide)
            TYPE_EXPAND_TITLE->appbar.setExpanded(true)
        }
    }

    fun onNewQuote(category: Category){
        view_quote?.onNewQuote(category)
        panKouDialog?.onNewQuote(category)
        quoteDetailFragment?.onNewQuote(category.quote)
    }

    fun switchCategory(category: Category){
        this.category=category
        // Pages the pager has not made yet take the new category from the activity when made.
        fragments.filter { it.isAdded }.forEach {
            it.refreshData(category)
        }
        // After a switch, the first page (资讯) is shown.
        tab.currentTab=0
        panKouDialog=null
    }

    override fun onDestroy() {
        super.onDestroy()
        fragments.clear()
    }

    companion object {
        const val TYPE_QUANT_INDEX=1     //量化指标
        const val TYPE_TRIPLE_INDEX=2
        const val TYPE_REFRESH_FAVOR=3   //刷新自选
        const val TYPE_EXPAND_TITLE=4    //打开Appbar
    }
}
