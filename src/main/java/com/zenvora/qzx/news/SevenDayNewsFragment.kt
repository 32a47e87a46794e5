/*
 * Shows a refreshable list of quick news. The first page comes from getInfos and later pages from
 * getInfoNews, keyed on the publish time of the last item loaded. Both loads read the column and
 * tag from the arguments at call time. They drop any response carrying an API error code and stop
 * delivering once the fragment is destroyed. A LoadSir wrapper around the refresh view switches
 * between error, empty and content states for the first page, while load-more failures only end
 * the footer's spinner. initView registers the wrapper and listeners, so it must run before
 * lazyload starts the first load.
 */
package com.zenvora.qzx.news

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_seven_day_news.*

/**
 * One page of the 7×24 news (SevenDayNewsHomeFragment): the quick news (kx) of the qzx feed in the
 * column of the "type" argument ("全部" for every column) with the tag of the "data" argument (a
 * product; empty for all). Each load reads the arguments, so a tag switched by the host applies
 * from the next refresh.
 */
class SevenDayNewsFragment : BaseFragment() {

    private val mAdapter by lazy { NewsAdapter() }
    private var loadService: LoadService<Any>? = null

    // paging cursor: publishTime of the last item shown
    private var lastTime: Long = 0

    override fun getLayoutId(): Int = R.layout.fragment_seven_day_news

    private fun column(): String = arguments?.getString("type")?.takeIf { it != "全部" } ?: ""

    private fun tag(): String = arguments?.getString("data") ?: ""

    override fun initView() {
        // Tapping the wrapper's error or empty page retries the first-page load.
        loadService = LoadSir.getDefault().register(refresh_view) {
            loadData()
        }
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Clearing the no-more-data flag lets load more work again after an earlier page
                // came back empty.
                refresh_view.resetNoMoreData()
                loadData()
            }
        })
    }

    override fun lazyload() {
        loadData()
    }

    private fun loadData() {
        RetrofitManager.model.getInfos("qzx", "kx", column(), tag())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = {
                    loadService?.showError()
                    refresh_view.finishRefresh()
                },
                onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    if (list.isNullOrEmpty()) {
                        loadService?.showEmpty()
                    } else {
                        // Every refresh resets the cursor, so paging restarts from the last item
                        // of the newest page; a null publishTime sets it to 0.
                        lastTime = list.last().publishTime ?: 0L
                        mAdapter.setNewData(list)
                    }
                    refresh_view.finishRefresh()
                }
            )
    }

    private fun loadMoreData() {
        RetrofitManager.model.getInfoNews("qzx", lastTime, "kx", column(), tag())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = { refresh_view.finishLoadmore() },
                onNext = {
                    val list = it.info.list
                    if (list.isNullOrEmpty()) {
                        // An empty page stops paging until the next pull to refresh clears the
                        // flag.
                        refresh_view.finishLoadmoreWithNoMoreData()
                    } else {
                        lastTime = list.last().publishTime ?: 0L
                        mAdapter.addData(list)
                        refresh_view.finishLoadmore()
                    }
                }
            )
    }
}
