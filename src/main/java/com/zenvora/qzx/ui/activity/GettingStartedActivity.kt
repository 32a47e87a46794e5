/*
 * Shows a paged list of entries for the detail id passed in the launching intent and opens an
 * article screen when one is tapped. onInit reads the extras, sets up the toolbar and calls
 * initRecyclerView, which wires the adapter, loads the first page and hooks up the refresh layout.
 * getGettingStartedData handles both paging cases. A null time fetches a fresh first page that
 * replaces the list, while a timestamp fetches the page after that point and appends it. timeStamp
 * holds the cursor between these calls.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.ui.adapter.GettingStartedAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_getting_started.*

@Route(path = "/getting/started")
class GettingStartedActivity : BaseActivity() {
    private var adapter: GettingStartedAdapter? = null
    // Paging cursor that stays null until a non-empty page arrives. A load-more before that sends
    // null, which takes the refresh branch and replaces the list.
    private var timeStamp: Long? = null
    private var detailId: String? = null
    private var title: String? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_getting_started)
        detailId = intent.getStringExtra("detailId")
        title = intent.getStringExtra("title")
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar_title.text = title
        initRecyclerView()
    }


    private fun initRecyclerView() {
        adapter = GettingStartedAdapter()
        rv_getting_started.adapter = adapter
        rv_getting_started.layoutManager = LinearLayoutManager(this)
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MultiData
            // The item's body id fills the detail route's {articleId} segment. A null body puts
            // the text "null" in the path.
            ARouter.getInstance().build(Uri.parse("/getting/started/detail/${item.body?.id}")).navigation()
        }
        // The first page is fetched with a null time, so it goes through the replace branch.
        getGettingStartedData(null)
        setUpRefreshAndDownLoad()
    }

    private fun getGettingStartedData(time: Long?) {
        // the third parameter keeps its default value
        RetrofitManager.model.getMultiInfo(detailId, time, limit = HttpService.DEFAULT_PAGE_SIZE).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onError = {
                    smart.finishRefresh()
                    smart.finishLoadmore()
                },
                        onNext = {
                            if (it.info.list.isEmpty()) {
                                // An empty page ends both refresh and load-more and marks the list
                                // as exhausted, whichever request produced it.
                                smart.finishRefresh()
                                smart.finishLoadmoreWithNoMoreData()
                            } else {
                                if (time == null) {
                                    adapter?.setNewData(it.info.list)
                                    smart.finishRefresh()
                                    // A successful refresh turns load-more back on and clears any
                                    // earlier no-more-data state, so paging can restart.
                                    smart.setEnableLoadmore(true)
                                    smart.resetNoMoreData()
                                } else {
                                    adapter?.addData(it.info.list)
                                    smart.finishLoadmore()
                                }
                            }
                            if (it.info.list.isNotEmpty()) timeStamp = it.info.list[it.info.list.size-1].timestamp
                        })
    }

    private fun setUpRefreshAndDownLoad() {
        smart.setOnLoadmoreListener { getGettingStartedData(timeStamp) }
        smart.setOnRefreshListener { getGettingStartedData(null) }
    }
}
