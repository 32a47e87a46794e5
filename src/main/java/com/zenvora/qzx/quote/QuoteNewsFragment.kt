/*
 * Shows a paged news list for one product category on a quote detail screen. The category is read
 * from the host activity on setup and can later be replaced through refreshData. A pull-to-refresh
 * or a LoadSir retry reloads the first page with getInfos. A load-more fetches the next page with
 * getInfoNews, using the publish time of the last shown item as the cursor. When a new category
 * arrives while the page is hidden, the needReload flag holds the reload until the page becomes
 * visible, and every request is dropped on ON_DESTROY.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.news.NewsAdapter
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_news.*

class QuoteNewsFragment:BaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_news
    }
    private var category: Category? = null
    private var loadService:LoadService<Any>? = null

    private val mAdapter by lazy {
        NewsAdapter()
    }
    private var needReload = false
    // The incoming data must be a Category, because the cast fails otherwise. The list reloads
    // right away only if this page is visible; if not, the reload is left pending for
    // setUserVisibleHint.
    override fun refreshData(data: Any?) {
        category = data as Category
        needReload = true
        if (userVisibleHint) {
            loadData()
            needReload = false
        }
    }

    // This runs any reload that refreshData left pending and then clears the flag, so a page that
    // is shown again does not fetch twice.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needReload) { //是当前显示的页面
            loadData()
            needReload = false
        }
    }

    override fun initView() {
        // The host must be a QuoteDetailActivity, or this cast fails on setup.
        category = (mActivity as QuoteDetailActivity).category
        // LoadSir wraps refresh_view so it can swap in the error or empty views, and its retry
        // action reloads the first page.
        loadService = LoadSir.getDefault().register(refresh_view) {
            loadData()
        }
        val rcv = rcv_view
        rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv.adapter = mAdapter
        rcv.addItemDecoration(
            rcv.context.createVerticalDividerItemDecoration(
                ColorDrawable(
                    ContextCompat.getColor(
                        rcv.context,
                        R.color.color_gray53
                    ))))
        mAdapter.setTheme(1)
        mAdapter.isHideColumnTag(true)
        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // 重置上拉加载状态
                refresh_view.resetNoMoreData()
                loadData()
            }

        })
    }

    override fun lazyload() {
        loadData()
    }
    // This is the paging cursor: the publishTime of the last item shown. It becomes 0 when that
    // item has no body.
    private var lastTime:Long = 0
    // This replaces the whole list with the first page. An empty or null list shows the empty
    // view, and refreshing always finishes, even on error.
    private fun loadData() {
        RetrofitManager.model.getInfos("qzx-product-details","",category?.productName ?: "","",needrate = true).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError().subscribeBy(
                onError = {
                    loadService?.showError()
                    refresh_view.finishRefresh()
                },
                onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    if (list == null || list.isEmpty())
                        loadService?.showEmpty()
                    else{
                        // For example, if the last item was published at T, the next loadMoreData
                        // passes T to getInfoNews.
                        lastTime = list.last().body?.publishTime ?: 0L
                        mAdapter.setNewData(list)
                    }
                    refresh_view.finishRefresh()
                }
            )
    }
    // This appends the page that follows lastTime. A failure only ends the load-more animation and
    // leaves the current list and cursor unchanged.
    private fun loadMoreData() {
        RetrofitManager.model.getInfoNews("qzx-product-details",lastTime,"",category?.productName ?: "","",needrate = true).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError().subscribeBy(
                onError = {
                    refresh_view.finishLoadmore()
                },
                onNext = {
                    loadService?.showSuccess()
                    it.info.list.run {
                        // An empty page marks that there is no more data, which blocks further
                        // load-more until onRefresh calls resetNoMoreData.
                        if (isEmpty()){
                            refresh_view.finishLoadmoreWithNoMoreData()
                        }else{
                            lastTime = last().body?.publishTime ?: 0L
                            mAdapter.addData(this)
                            refresh_view.finishLoadmore()
                        }
                    }
                }
            )
    }
}
