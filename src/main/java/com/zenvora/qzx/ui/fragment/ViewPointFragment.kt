/*
 * Lists "PRE_OPINION" items from getMultiInfo and pages them with a timestamp cursor instead of a
 * page number. A null time means a refresh that replaces the adapter data, and a timestamp means a
 * load-more that appends after it. The cursor comes from the last item of the latest non-empty
 * response, and the next load-more sends it back.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.adapter.ViewPointAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_view_point.*

class ViewPointFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_view_point
    }

    private var adapter: ViewPointAdapter? = null

    // This is null until a non-empty response arrives, and an empty response leaves the old value
    // in place.
    private var timeStamp: Long? = null

    override fun initView() {
        super.initView()
        adapter = ViewPointAdapter()
        rv_view_point.layoutManager = LinearLayoutManager(context)
        rv_view_point.adapter = adapter
        getPrePointData(null)
        setUpRefreshAndDownLoad()
    }

    // Both listeners and initView route through this method, so refresh and load-more share one
    // response handler.
    private fun getPrePointData(time: Long?) {
        RetrofitManager.model.getMultiInfo("a4c50587-019c-4a7f-bc4e-2d19ddec4811", time, "PRE_OPINION", HttpService.DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    smart.finishRefresh()
                    smart.finishLoadmore()
                }) {
                    // An empty response marks no more data even when it answers a refresh.
                    if (it.info.list.isEmpty()) {
                        smart.finishRefresh()
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        if (time == null) {
                            adapter?.setNewData(it.info.list)
                            smart.finishRefresh()
                            // A refresh that returns data turns load-more back on and clears an
                            // earlier no-more-data state.
                            smart.setEnableLoadmore(true)
                            smart.resetNoMoreData()
                        } else {
                            adapter?.addData(it.info.list)
                            smart.finishLoadmore()
                        }
                    }
                    // For example, a 20-item response sets the cursor to the 20th item's
                    // timestamp, and the next load-more passes that value.
                    if (it.info.list.isNotEmpty()) timeStamp = it.info.list[it.info.list.size - 1].timestamp
                }
    }

    private fun setUpRefreshAndDownLoad() {
        smart.setOnLoadmoreListener {
            getPrePointData(timeStamp)
        }
        smart.setOnRefreshListener {
            getPrePointData(null)
        }
    }
}
