/*
 * Shows a paged list of messages for one type, backed by a LoadSir state view and a refresh
 * layout. initView reads the type from arguments and wires pull-to-refresh, load-more and reload
 * into loadData. A fresh load asks for messages with the current time as cursor and replaces the
 * list. Load-more sends the last item's createTime and appends the result. A page of fewer than 10
 * items marks the end of the data.
 */
package com.zenvora.qzx.aiconnect

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.MessageBean
import com.zenvora.qzx.ui.adapter.MessageAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * @describe [ 消息列表 ]
 */
class MessageFragment : BaseFragment() {

    // Wraps refresh_view to show error, empty or success states, and a reload from it starts a
    // fresh load.
    private var loadService:LoadService<Any>? = null

    private var type: String? = null

    private val mAdapter: MessageAdapter by lazy {
        MessageAdapter(null)
    }

    // Read only by loadData, which takes the load-more cursor from its last item.
    private val datas: ArrayList<MessageBean> by lazy {
        arrayListOf<MessageBean>()
    }

    override fun initView() {
        // Set by MessageCenterActivity; null if no argument was given, and is passed unchanged to
        // queryMessage.
        type = arguments?.getString("type")
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        loadService = LoadSir.getDefault().register(refresh_view,object : Callback.OnReloadListener{
            override fun onReload(v: View?) {
                loadData()
            }
        })
        refresh_view.setOnRefreshLoadmoreListener(object :
            OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                loadData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // Clears the no-more-data state so that load-more works again after the refresh.
                refresh_view.resetNoMoreData()
                loadData()
            }
        })
    }

    override fun lazyload() {
        loadData()
    }

    private fun loadData(isLoadMore:Boolean = false){
        // If the last shown item has createTime T, the next request uses T as cursor; a null
        // createTime falls back to now.
        val timeStamp =  if (isLoadMore){
            datas.last().createTime?:System.currentTimeMillis()
        } else{
          System.currentTimeMillis()
        }
        RetrofitManager.model.queryMessage(timeStamp.toString(), type)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = {
                if (!isLoadMore){
                    // A failed fresh load covers the list with the error view, while a failed
                    // load-more only ends the footer.
                    loadService?.showError()
                } else {
                    refresh_view.finishLoadmore(false)
                }
                refresh_view.finishRefresh(false)
            }, onNext = {
                loadService?.showSuccess()
                val data = it.info
                // Keep only the latest page; its last item is the cursor for the next load
                datas.clear()
                datas.addAll(data)
                if (isLoadMore){
                    // Appends the new page below the rows already shown.
                    mAdapter.addData(data)
                    if (data.isEmpty()){
                        refresh_view.finishLoadmoreWithNoMoreData()
                    }else{
                        refresh_view.finishLoadmore()
                    }
                }else{
                    // Replaces all rows, so a refresh drops the pages loaded earlier.
                    mAdapter.setNewData(data)
                    if (data.isEmpty()){
                        loadService?.showEmpty()
                        refresh_view.finishLoadmoreWithNoMoreData()
                    }
                }
                if (data.size < 10){
                    refresh_view.finishLoadmoreWithNoMoreData()
                }
                refresh_view.finishRefresh(true)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }
}
