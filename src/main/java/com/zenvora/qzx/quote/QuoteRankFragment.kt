/*
 * Shows long and short open interest for the activity's category: a header with the first reported
 * values, a line chart, and a tab strip that drives the child rank list. Each time the page
 * becomes visible, it queries queryLsIntRatio by ProductID, draws the reply through
 * setDataToChart, fills the header from the first element, and forwards the category to the child.
 * initView places the child in fl_charts_container through FragmentShowHelper. Selecting a tab
 * calls the child's setType with position + 1.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.LongShortListBean
import com.zenvora.qzx.model.QuoteLongShortListBean
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.getColorByValue
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_rank.*
import org.json.JSONObject

class QuoteRankFragment : BaseFragment() {
    override fun refreshData(data: Any?) {
        // The cast to a non-null Category throws if data is null, unlike the nullable cast in the
        // child.
        category = data as Category
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This runs on every visibility change to true, so the chart and the child list reload
            // each time the page is shown. The category passed on is null until initView or
            // refreshData has set it.
            loadData()
            quoteRankDetailFragment.refreshData(category)
        }
    }

    private val quoteRankDetailFragment by lazy { QuoteRankDetailFragment() }
    private var category: Category? = null
    private val titles by lazy { arrayOf("成交量", "多单持仓", "空单持仓") }
    override fun initView() {
        isBindViewPager = true
        category = (mActivity as QuoteDetailActivity).category
        showHelper = FragmentShowHelper(R.id.fl_charts_container, childFragmentManager)
        showHelper?.showFragment(quoteRankDetailFragment)
        initTabs()
    }

    private var showHelper: FragmentShowHelper? = null

    private fun initTabs() {
        segment_tab.setTabData(titles)
        segment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tabs 0, 1 and 2 map to types 1, 2 and 3, in the order of titles.
                quoteRankDetailFragment.setType(position + 1, category)
            }

            override fun onTabReselect(position: Int) {
            }

        })
    }


    private fun loadData() {
        val obj = JSONObject()
        obj.put("ProductID", category?.productID)
        RetrofitManager.model.queryLsIntRatio(obj.toString())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { resp ->
                    setDataToChart(resp.data)
                    // An empty list leaves the title as is; this is the element the chart draws last.
                    resp.data.firstOrNull()?.let { setTitleData(it) }
                }
    }

    private fun setDataToChart(data: List<QuoteLongShortListBean>) {
        // The chart is one lazy instance. Adding a view that still has a parent throws in Android,
        // so it is detached here before being added again below.
        fl_chart.removeAllViews()
        val yAxisLabels = ArrayList<String>()
        val time = ArrayList<String>()
        val longData = ArrayList<Int>()
        val shortData = ArrayList<Int>()
        var min = 0
        var max = 0
        // The loop walks from the last element to the first, so the chart gets the reply in
        // reverse order.
        for (index in data.size - 1 downTo 0) {
            val quoteLongShortListBean = data[index]
            // toInt throws if either open-interest string is not a whole number.
            val long = quoteLongShortListBean.LongOpenInt.toInt()
            val short = quoteLongShortListBean.ShortOpenInt.toInt()
            longData.add(long)
            shortData.add(short)
            // max starts at 0, so it never drops below 0, even when every value is smaller.
            max = Math.max(long, Math.max(short, max))
            // The first pair seeds the running minimum.
            min = if (index == data.size - 1) Math.min(long, short) else Math.min(long, Math.min(short, min))
            time.add(quoteLongShortListBean.time)
        }
        // Integer division. With min 200 and max 1000: quarterSpan is 200 and padding is 100,
        // giving min 100 and max 1100. labelStep is then 250. An empty reply leaves min and max at
        // 0 and every label at "0".
        val quarterSpan = (max - min) / 4
        val padding = quarterSpan / 2
        min -= padding
        max += padding
        val labelStep = (max - min) / 4
        // Five labels from max down in steps of labelStep: 1000, 750, 500, 250, 0. The last equals
        // min only when the span divides by 4.
        for (i in 0 until 5) {
            yAxisLabels.add(((max - i * labelStep).toString()))
        }
        val holdPositionBean = LongShortListBean(longData, shortData, time, yAxisLabels)
        holdPositionBean.min = min
        holdPositionBean.max = max
        chart.setData(holdPositionBean)
        fl_chart.addView(chart)
    }

    private val chart by lazy { HoldPositionChart(mActivity) }


    private fun setTitleData(data: QuoteLongShortListBean) {
        tv_time.text = data.time
        tv_long.text = data.LongOpenInt
        tv_short.text = data.ShortOpenInt
        tv_rate.text = data.LSIntRatio
        tv_rate.setTextColor(
                if (data.LSIntRatio != null) getColorByValue(data.LSIntRatio!!.toDouble(), 1) else ColorService.natureColor
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_quote_rank
}
