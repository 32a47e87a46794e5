/*
 * Shows a paged trading-log list loaded through RetrofitManager, and opens a tapped entry's page
 * in SchemeFilterActivity. initView builds the adapter, starts the first load with a null
 * timestamp and wires pull-to-refresh and load-more on the smart layout. getDealLogData is the
 * only loader. A null timestamp replaces the list; a non-null one appends to it. The timeStamp
 * field carries the paging cursor from one call to the next.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.ui.adapter.DealLogAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_deal_log.view.*

class DealLogFragment : BaseFragment() {

    private var adapter: DealLogAdapter? = null
    // Paging cursor: the timestamp of the last item of the latest non-empty page. It stays null
    // until the first page arrives.
    private var timeStamp: Long? = null

    override fun getLayoutId(): Int = R.layout.fragment_deal_log

    override fun initView() {
        super.initView()
        adapter = DealLogAdapter()
        view!!.rv_deal_log.layoutManager = LinearLayoutManager(context)
        view!!.rv_deal_log.adapter = adapter
        // The item's body id goes into the page's query string; a null body makes the template
        // produce the text "null".
        adapter?.setOnItemClickListener { quickAdapter, _, positon ->
            val data = quickAdapter.getItem(positon) as MultiData

            val intent = Intent(activity, SchemeFilterActivity::class.java)
            intent.putExtra("scheme_uri", Uri.parse(" https://news.app.example/app/static-page/qsb/article/index.html?id=${data.body?.id}" ))
            intent.putExtra("__title", "详情")
            startActivity(intent)
        }
        // A null cursor asks for the first page.
        getDealLogData(null)
        setUpRefreshAndDownLoad()
    }

    // The parameter shadows the field: null means refresh, and any other value means load the page
    // after that item.
    private fun getDealLogData(timeStamp: Long?) {
        var observable=RetrofitManager.model
                .getMultiInfo("a4c50587-019c-4a7f-bc4e-2d19ddec4811", timeStamp, "TRADING_LOG",HttpService.DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this,Lifecycle.Event.ON_DESTROY)
                .filterApiError()
        // On error both spinners stop and the cursor is unchanged, so the next load-more asks for
        // the same page again. Only a non-empty page moves the cursor.
        observable.subscribeBy(onNext = {
            if(it.info.list.isEmpty()){
                view!!.smart.finishRefresh()
                view!!.smart.finishLoadmoreWithNoMoreData()
            } else{
                // A refresh replaces the data and re-enables load-more, undoing the no-more-data
                // state left by an earlier empty page.
                if (timeStamp==null){
                    adapter?.setNewData(it.info.list)
                    view!!.smart.finishRefresh()
                    view!!.smart.setEnableLoadmore(true)
                    view!!.smart.resetNoMoreData()
                }else{
                    adapter?.addData(it.info.list)
                    view!!.smart.finishLoadmore()
                }
            }
            if (it.info.list.isNotEmpty()) this.timeStamp=it.info.list[it.info.list.size-1].timestamp
        },onError = {
            view!!.smart.finishRefresh()
            view!!.smart.finishLoadmore()
        })
    }

    private fun setUpRefreshAndDownLoad(){
        // Load-more reads the field cursor, while refresh passes null to start again from the top.
        view!!.smart.setOnLoadmoreListener { getDealLogData(this.timeStamp) }
        view!!.smart.setOnRefreshListener { getDealLogData(null) }
    }

}
