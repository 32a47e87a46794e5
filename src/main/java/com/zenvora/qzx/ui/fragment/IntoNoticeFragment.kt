/*
 * Shows a paged list of top notices with pull-to-refresh, load-more and a loading/empty/success
 * state layer registered on `smart`. `initView` wires the list, state layer and listeners, then
 * starts the first fetch. A refresh always requests the first page with a null timestamp and
 * replaces the list. A load-more uses the last item's `publishTime` as the cursor and appends.
 * Every request is bound to ON_DESTROY so its callbacks stop once the fragment is destroyed.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.model.NTSBean
import com.zenvora.qzx.ui.adapter.CenterNewsAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_only_rv.*

class IntoNoticeFragment : BaseFragment() {

    private lateinit var adapter: CenterNewsAdapter
    private lateinit var loadService: LoadService<Any>

    override fun initView() {
        super.initView()
        adapter = CenterNewsAdapter()
        rv.apply {
            layoutManager = LinearLayoutManager(this@IntoNoticeFragment.context)
            adapter = this@IntoNoticeFragment.adapter
        }
        // Registering on `smart` lets the state layer cover the refresh container; tapping its
        // reload view reruns the first-page fetch.
        loadService =
                LoadSir.getDefault().register(smart, Callback.OnReloadListener { getRefreshTopNotice() })
        // The loading state is shown before the first request so the list area is covered until a
        // success or fail callback switches it.
        loadService.showLoading()
        getRefreshTopNotice()
        smart.setOnLoadmoreListener {
            getLoadMoreTopNotice()
        }
        smart.setOnRefreshListener {
            // Clears the paging cursor so a later load-more cannot continue from a list the
            // refresh is about to replace.
            timestamp = null
            getRefreshTopNotice()
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as NTSBean
            val intent = Intent(activity, SchemeFilterActivity::class.java)
            // The item URL is parsed and handed to `SchemeFilterActivity` under the "scheme_uri"
            // extra.
            intent.putExtra("scheme_uri", Uri.parse(item.url))
            startActivity(intent)
        }
    }

    // Always fetches the newest page, whether called at start, on pull-to-refresh or from the
    // reload view.
    private fun getRefreshTopNotice() {
        val pager = RetrofitManager.model.getTopNotice(timestamp = null).filterApiError()
        pager.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp(
                        success = {
                            val newsList = it.list
                            adapter.setNewData(newsList)
                            smart.finishRefresh()
                            smart.setEnableLoadmore(true)
                            smart.resetNoMoreData()
                            if (newsList.isEmpty()) {
                                // An empty first page shows the empty state instead of a blank
                                // list.
                                loadService.showEmpty()
                            } else {
                                loadService.showSuccess()
                            }
                            if (newsList.size < 10) {
                                // Fewer than 10 items is taken as the last page: 7 items, for
                                // example, ends load-more with no more data.
                                smart.finishLoadmoreWithNoMoreData()
                            }
                        },
                        fail = {
                            LogUtils.e(it)
                            smart.finishRefresh()
                            if (adapter.data.isEmpty()) {
                                // On failure the previous list stays; the empty state appears only
                                // if nothing was loaded before.
                                loadService.showEmpty()
                            } else {
                                loadService.showSuccess()
                            }
                        }
                )
    }

    // Paging cursor: the `publishTime` of the last loaded notice, sent so the server returns items
    // after it.
    private var timestamp: Long? = null
    private fun getLoadMoreTopNotice() {
        timestamp = adapter.data[adapter.itemCount - 1].publishTime
        val pager = RetrofitManager.model.getTopNotice(timestamp = timestamp)
                .filterApiError()
        pager.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp(
                        success = {
                            val loadMoreNews = it.list
                            if(loadMoreNews.size < 10) {
                                smart.finishLoadmoreWithNoMoreData()
                            } else {
                                // A full page of 10 or more items keeps load-more enabled for
                                // another request.
                                smart.finishLoadmore()
                            }
                            loadService.showSuccess()
                            adapter.addData(loadMoreNews)
                        },
                        fail = {
                            LogUtils.e(it)
                            smart.finishLoadmore()
                        }
                )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_only_rv
    }
}
