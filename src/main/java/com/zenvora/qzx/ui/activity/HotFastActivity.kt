/*
 * Shows a feed that is fetched page by page with a timestamp cursor. getHotFastData treats a null
 * time as a first page, replacing the adapter data and clearing the no-more state, and any other
 * time as a further page to append. After each non-empty response, the timestamp of the last item
 * is stored in timeStamp, and load-more passes it back. Refresh and the LoadSir reload always
 * request with null.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.adapter.HotFastAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_hot_fast.*

@Route(path = "/hot/fast")
class HotFastActivity : BaseActivity() {

    private var adapter: HotFastAdapter? = null

    // Cursor for load-more; it stays null until a non-empty response arrives, and until then
    // load-more acts like a refresh.
    private var timeStamp: Long? = null

    private var loadService: LoadService<Any>? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_hot_fast)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Must run before initRecyclerView, because that method starts the first request, and its
        // callbacks would otherwise find loadService null and skip the loading states.
        initLoadService()
        initRecyclerView()
    }

    private fun initLoadService() {
        loadService = LoadSir.getDefault().register(smart, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadService?.showLoading()
                getHotFastData(null)
            }
        })
    }

    private fun initRecyclerView() {
        adapter = HotFastAdapter()
        rv_hot_fast.adapter = adapter
        rv_hot_fast.layoutManager = LinearLayoutManager(this)
        getHotFastData(null)
        setUpRefreshAndDownLoad()
    }

    private fun getHotFastData(time: Long?) {
        RetrofitManager.model.getMultiInfo("f6a1307d-a69c-4240-b8ab-5eb7fe680cd6", timestamp = time, limit = HttpService.DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    if (time == null) loadService?.showError()
                    if (time == null) smart.finishRefresh() else smart.finishLoadmore()
                }, onNext = {
                    if (it.info.list.isEmpty()) {
                        // On an empty response the empty view appears only for a first page, while
                        // both spinners are stopped and load-more is marked as having no more
                        // data.
                        if (time == null) {
                            loadService?.showEmpty()
                        }
                        smart.finishRefresh()
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        loadService?.showSuccess()
                        if (time == null) {
                            // Only the first item of a freshly loaded list gets this flag;
                            // appended pages do not.
                            it.info.list[0].isFirstItem = true
                            adapter?.setNewData(it.info.list)
                            smart.finishRefresh()
                            //刚刷新数据,允许加载数据
                            smart.setEnableLoadmore(true)
                            // Clears a no-more-data state left by an earlier empty page, so
                            // load-more works again after a refresh.
                            smart.resetNoMoreData()
                        } else {
                            adapter?.addData(it.info.list)
                            smart.finishLoadmore()
                        }
                    }
                    //拿到MutiData最后一条数据的时间戳,准备下次请求
                    if (it.info.list.isNotEmpty()) {
                        // An empty response keeps the previous cursor, so the next load-more
                        // repeats the same request.
                        timeStamp = it.info.list[it.info.list.size - 1].timestamp
                    }

                })
    }

    private fun setUpRefreshAndDownLoad() {
        smart.setOnLoadmoreListener {
            getHotFastData(timeStamp)
        }
        smart.setOnRefreshListener {
            getHotFastData(null)
        }
    }

}
