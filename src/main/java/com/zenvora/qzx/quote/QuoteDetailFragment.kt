/*
 * Shows a paged list of trade details for the current category's instrument and puts live quotes
 * on top of it as new rows. The category comes from the host activity in initView and is replaced
 * through refreshData. If the fragment is hidden when that happens, needReload holds the reload
 * until setUserVisibleHint reports it visible. Pages of 30 come from queryDaySnapshot, and seq
 * carries the paging position from each response into the next load-more request. LoadSir wraps
 * refresh_view so a failed first load shows an error view whose retry calls loadData again.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.utils.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.QuoteDetailBean
import com.zenvora.qzx.model.SocketListResp
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_detail.*
import kotlinx.android.synthetic.main.fragment_quote_detail.view.*
import org.json.JSONObject

class QuoteDetailFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_quote_detail
    private var loadService: LoadService<Any>? = null
    private var category: Category? = null
    /**
     * A value of 0 requests the first page; after a response it holds the seq of data.first(),
     * which becomes the bottom row once the page is reversed.
     */
    private var seq = 0L/* 分页查询用的成交编号 */
    private val mAdapter by lazy { QuoteDetailAdapter() }
    /* 最近一次查询到的成交明细，实时行情转换时复用其中的对象 */
    private val tradeDetailList by lazy { ArrayList<QuoteDetailBean>() }
    /**
     * Set when the category changes and cleared once a load runs while the fragment is visible.
     */
    private var needReload = false

    override fun initView() {
        setBindViewPager(true)
        category = (mActivity as QuoteDetailActivity).category
        // A retry from the error view calls loadData() with isLoadMore false, so it resets seq to
        // 0 and starts from the first page.
        loadService = LoadSir.getDefault().register(requireView().refresh_view, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadData()
            }
        })
        val mRecyclerView = requireView().rcv_view
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayout.VERTICAL, false)
        mRecyclerView.adapter = mAdapter
        mAdapter.setCategory(category)
        // Passing true keeps seq, so the request continues after the rows already loaded.
        refresh_view.setOnLoadmoreListener { loadData(true) }
    }

    /**
     * The `as` cast throws if data is not a Category; the adapter gets the new category before any
     * load.
     */
    override fun refreshData(data: Any?) {
        needReload = true
        category = data as Category
        mAdapter.setCategory(category)
        if (userVisibleHint) {
            loadData()
            needReload = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needReload) {
            loadData()
            needReload = false
        }
    }

    override fun lazyload() {
        loadData()
    }

    private fun loadData(isLoadMore: Boolean = false) {
        if (!isLoadMore) {
            seq = 0
        }
        val params = JSONObject()
        tradeDetailList.clear()
        params.put("Ei", category?.inst)
        params.put("Seq", seq)
        // Page size; a shorter page does not end paging, only an empty one does.
        params.put("Lmt", 30)

        RetrofitManager.model.queryDaySnapshot(params.toString())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    if (isLoadMore) {
                        // On a load-more failure the list and seq stay as they were, so the next
                        // pull asks for the same page.
                        refresh_view.finishLoadmore()
                    } else {
                        loadService?.showError()
                        refresh_view.finishRefresh()
                    }
                }, onNext = { resp: SocketListResp<QuoteDetailBean> ->

                    loadService?.showSuccess()
                    val data = resp.data
                    if (isLoadMore) {
                        // An empty page stops further load-more pulls.
                        if (data.isEmpty())
                            refresh_view.finishLoadmoreWithNoMoreData()
                        else {
                            // The response order is flipped before appending; for response seqs
                            // [90, 91, 92] the rows 92, 91, 90 are added and seq becomes 90.
                            mAdapter.addData(data.reversed())
                            seq = data.first().seq
                            refresh_view.finishLoadmore()
                        }
                    } else {
                        tradeDetailList.replace(data)
                        // A fresh load replaces all rows; an empty response leaves seq at 0.
                        mAdapter.setNewData(data.reversed())
                        if (data.isNotEmpty())
                            seq = data.first().seq
                        refresh_view.finishRefresh()
                    }
                })
    }

    /**
     * Quotes that arrive while the fragment is hidden are dropped, not queued.
     */
    fun onNewQuote(quote: Quote) {
        if (userVisibleHint) {
            // The bean is built even when the quote is then dropped because no page has loaded
            // yet.
            val bean = toTradeDetail(quote)
            if (mAdapter.data.isEmpty())
                return
            // Position 0 puts the newest tick at the top, in line with the reversed page order.
            mAdapter.addData(0, bean)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies five fields from the quote; seq is not set, so live rows never change the paging
     * position.
     */
    private fun toTradeDetail(quote: Quote): QuoteDetailBean {
        // Each tick gets a new bean so rows already shown keep their values.
        val bean = QuoteDetailBean()
        bean.curVol = quote.curVol
        bean.lsPri = quote.lsPri
        bean.opIntDif = quote.opIntDif
        bean.remark = quote.remark
        bean.updTm = quote.updTm
        return bean

    }
}
