/*
 * Shows a paged list of past deals for one strategy, filtered by a period tab. Tab selection,
 * pull-to-refresh, load-more and the LoadSir reload all lead into getPositionInfo, which reads the
 * shared currentPosition and offset fields. Callers that want a fresh first page set offset to 0
 * before calling, while load-more keeps the offset the last response left. A response at offset 0
 * replaces the contents of singleList, and later ones append to it.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.githang.statusbar.StatusBarCompat
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qzx.model.DealInfo
import com.zenvora.qzx.ui.adapter.HistoryTransactionAdapter
import com.zenvora.qzx.ui.view.DividerItemDecoration
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_history_transaction.*

@Route(path = "/transaction/history")
class HistoryTransactionActivity : BaseActivity() {

    // Tab labels, filled once by initSubjectTab; their order fixes the index-to-type mapping in
    // getPositionInfo.
    private val subjectTabEntities = ArrayList<CustomTabEntity>()

    // Index of the selected tab, reused by refresh, load-more and reload so they keep the current
    // filter.
    private var currentPosition = 0

    private var strategyId = -1

    // Paging offset sent with each request; while it is 0, the next response is handled as a first
    // page.
    private var offset = 0

    private lateinit var mAdapter: HistoryTransactionAdapter

    private var singleList: ArrayList<DealInfo>? = null

    private lateinit var loadService: LoadService<Any>


    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_history_transaction)
        // Stays -1 when the launching intent has no strategy id extra.
        strategyId = intent?.getIntExtra("extra_strategy_id", -1) as Int

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
        initSubjectTab()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initRecyList()
        // Reload leaves offset as it is; after a failed first page it is still 0, so the retry
        // fetches the first page again.
        loadService = LoadSir.getDefault().register(smart, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadService.showLoading()
                getPositionInfo(currentPosition)
            }
        })
        loadService.showLoading()
        getPositionInfo(0)
    }

    private fun initRecyList() {

        mAdapter = HistoryTransactionAdapter()
        rv.addItemDecoration(DividerItemDecoration(this))
        rv.layoutManager = LinearLayoutManagerWithScrollTop(this)
        rv.adapter = mAdapter
        // Created here so that getPositionInfo can clear it and append to it.
        singleList = ArrayList()
        mAdapter.setNewData(singleList)


        smart.setOnRefreshListener {
            offset = 0
            getPositionInfo(currentPosition)
        }

        smart.setOnLoadmoreListener {
            getPositionInfo(currentPosition)
        }

    }

    private fun initSubjectTab() {
        subjectTabEntities.add(TabEntity("近一周"))
        subjectTabEntities.add(TabEntity("近一月"))
        subjectTabEntities.add(TabEntity("近三月"))
        subjectTabEntities.add(TabEntity("全部"))
        ctl_subject.setTabData(subjectTabEntities)
        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentPosition = position
                offset = 0
                getPositionInfo(position)
            }

            override fun onTabReselect(position: Int) {
            }

        })


    }


    // Maps the tab index to the period type: indexes 0, 1 and 2 get a named period, and any other
    // index, such as the fourth tab, sends an empty type.
    private fun getPositionInfo(pos: Int) {
        val type = when (pos) {
            0 -> "WEEKLY"
            1 -> "MONTHLY"
            2 -> "3MONTHLY"
            else -> ""
        }
        // Requests 20 rows starting at offset; the subscription is dropped when the activity
        // reaches ON_DESTROY.
        RetrofitManager.model
                .getHistoryPosition(strategyId, type, offset, 20).filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            // An empty first page shows the empty view and leaves offset at 0.
            if (it.list.isEmpty() && offset == 0) {
                smart.finishRefresh()
                loadService.showEmpty()
            } else {
                // A first page, whether from a tab change, a refresh or a reload, replaces the
                // list contents instead of appending to them.
                if (offset == 0) {
                    singleList?.clear()
                    singleList?.addAll(it.list)
                    mAdapter.setNewData(singleList)
                    smart.finishRefresh()
                } else {
                    singleList?.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                    if (it.list.size < 10) {
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        smart.finishLoadmore()
                    }
                }
                loadService.showSuccess()
                // The offset advances after every non-empty first page and every later page, e.g.
                // 0 becomes 20 after the first response and 40 after the next.
                offset += 20
            }
        }, {
            // A failed first page shows the error view; a failed later page only stops the
            // load-more spinner and keeps offset, so the next load-more asks for the same rows.
            if (offset == 0) {
                smart.finishRefresh()
                loadService.showError()
            } else {
                smart.finishLoadmore()
            }

        })
    }

}
