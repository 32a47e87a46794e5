/*
 * Shows a paged list from getMultiInfo and uses the timestamp of the last row loaded as the cursor
 * for the next page. getInvestRequiredData(null) is a first load or pull-to-refresh that replaces
 * the list, and a non-null time appends a page. The initial call and both listeners on the smart
 * layout go through that one method. timeStamp is the only state kept between calls. Tapping a row
 * logs an analytics event, reports the click and routes to /getting/started with the row's childId
 * and title.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.ui.adapter.InvestRequiredAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.uploadOnclickInvestStudy
import kotlinx.android.synthetic.main.activity_invest_required.*

@Route(path = "/invest/required")
class InvestRequiredActivity : BaseActivity() {

    private var adapter: InvestRequiredAdapter? = null
    // Null until a non-empty page arrives, and unchanged by empty pages or failed requests.
    private var timeStamp: Long? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_invest_required)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        initRecyclerView()
    }

    private fun initRecyclerView(){
        adapter = InvestRequiredAdapter()
        rv_invest_required.adapter = adapter
        rv_invest_required.layoutManager = LinearLayoutManager(this)
        // The lambda's adapter parameter hides the field. The item is cast to MultiData, and body
        // or attrs may be null, so title and childId can be passed on as null.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as MultiData
            MobclickAgent.onEvent(this,"ClickInvestRequiredItem",data.body?.title)
            uploadOnclickInvestStudy(this,data.body?.id,position)
            ARouter.getInstance().build("/getting/started")
                    .withString("detailId",data.body?.attrs?.childId)
                    .withString("title",data.body?.title)
                    .navigation()
        }
        getInvestRequiredData(null)
        setUpRefreshAndDownLoad()
    }

    private fun getInvestRequiredData(time: Long?){
        // The request is bound to ON_DESTROY. onError only closes the indicator that matches the
        // kind of call, and leaves the list and timeStamp as they were.
        RetrofitManager.model.getMultiInfo("e65b96fe-aaf2-4b95-8d46-ca35c5182ba5",time,null,HttpService.DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            if (time == null) smart.finishRefresh() else smart.finishLoadmore()
                        },
                        onNext = {
                            if (it.info.list.isEmpty()){
                                // An empty first page still replaces the list, so rows from before
                                // a refresh disappear. Either kind of call that gets nothing back
                                // marks load-more as having no more data.
                                if (time == null){
                                    adapter?.setNewData(it.info.list)
                                    smart.finishRefresh()
                                }
                                smart.finishLoadmoreWithNoMoreData()
                            } else {
                                if (time == null){
                                    adapter?.setNewData(it.info.list)
                                    smart.finishRefresh()
                                    // A refresh that returns rows re-enables load-more and clears
                                    // the no-more-data state left by an earlier empty page.
                                    smart.isEnableLoadmore = true
                                    smart.resetNoMoreData()
                                } else {
                                    adapter?.addData(it.info.list)
                                    smart.finishLoadmore()
                                }
                                // Example: if the last row of a page has timestamp 1000, the next
                                // load-more passes 1000 as time.
                                timeStamp = it.info.list[it.info.list.size -1].timestamp
                            }
                        }
                )

    }

    private fun setUpRefreshAndDownLoad(){
        smart.setOnLoadmoreListener {
            getInvestRequiredData(timeStamp)
        }
        smart.setOnRefreshListener {
            getInvestRequiredData(null)
        }
    }
}
