/*
 * Shows the holding daily report rows for the current category's product, fetched through queryCd
 * with its ProductID. Only one of rcv_view and tv_empty is visible after a load: a failed call or
 * an empty response shows tv_empty, and a non-empty response shows the list. The category comes
 * from the host activity in initView and is replaced through refreshData. While the fragment is
 * hidden, needReload holds the load until setUserVisibleHint reports it visible. There is no
 * paging, so each load replaces the whole list.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.HoldPositionReportBean
import com.zenvora.qzx.model.SocketListResp
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_daily_report.view.*
import org.json.JSONObject

class QuoteHoldDailyReportFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_quote_daily_report

    private var category: Category? = null
    private var needReload = false

    private val mAdapter by lazy { HoldDailyReportAdapter() }

    override fun initView() {
        setBindViewPager(true)
        category = (mActivity as QuoteDetailActivity).category
        val mRcvView = requireView().rcv_view
        mRcvView.layoutManager = LinearLayoutManager(mActivity, LinearLayout.VERTICAL, false)
        mRcvView.adapter = mAdapter
        // Rows are separated by a divider drawn in the line2 color.
        mRcvView.addItemDecoration(createVerticalDividerItemDecoration(mRcvView.context,
                ColorDrawable(ContextCompat.getColor(mRcvView.context, R.color.line2))))
    }

    /**
     * Loads at once when visible; otherwise the load waits for setUserVisibleHint(true).
     */
    override fun refreshData(data: Any?) {
        needReload = true
        category = data as Category
        if (userVisibleHint) {
            loadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needReload) {
            loadData()
            needReload = false
        }
    }

    /**
     * The first load uses the category read from the activity in initView.
     */
    override fun lazyload() {
        loadData()
    }

    private fun loadData() {
        val params = JSONObject()
        params.put("ProductID", category?.productID)
        RetrofitManager.model.queryCd(params.toString())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    requireView().rcv_view.gone()
                    requireView().tv_empty.show()
                }, onNext = { resp: SocketListResp<HoldPositionReportBean> ->
                    val data = resp.data
                    if (data.isEmpty()) {
                        requireView().rcv_view.gone()
                        requireView().tv_empty.show()
                    } else {
                        requireView().rcv_view.show()
                        requireView().tv_empty.gone()
                        // Replaces the whole list with the new report rows.
                        mAdapter.setNewData(data)
                    }
                })
    }
}
