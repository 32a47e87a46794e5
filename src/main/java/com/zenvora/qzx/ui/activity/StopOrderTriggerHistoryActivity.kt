/*
 * Shows the take-profit/stop-loss orders with status TRIGGERED for one fund unit, with
 * pull-to-refresh and paged load-more. onInit sets up the list, reads the unit id from the intent,
 * wires the refresh layout's listeners and registers a LoadSir wrapper around that layout. A
 * refresh replaces datas and picks the empty, success or error page. A load-more requests from
 * offset datas.size and appends to datas. Both requests are bound to end at ON_DESTROY.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.ProfitAndLossData
import com.zenvora.qzx.ui.adapter.TriggerHistoryAdapter
import com.zenvora.qzx.ui.view.DividerItemDecoration
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_stop_order_trigger_history.*

/**
 * 止盈止损触发记录
 */
@Route(path = "/stop_order/trigger_history")
class StopOrderTriggerHistoryActivity : BaseActivity() {

    private lateinit var adapter: TriggerHistoryAdapter

    // The fund unit sent with every request. It stays -1 when the intent has no
    // extra_fund_unit_id.
    private var unitId = -1

    private lateinit var loadService: LoadService<Any>

    // The rows loaded so far. Its size is the offset of the next page.
    private var datas = arrayListOf<ProfitAndLossData>()

    override fun onInit() {
        super.onInit()

        setContentView(R.layout.activity_stop_order_trigger_history)

        rv_trigger_history.layoutManager = LinearLayoutManager(this)
        rv_trigger_history.addItemDecoration(DividerItemDecoration(this))
        adapter = TriggerHistoryAdapter()
        rv_trigger_history.adapter = adapter

        unitId = intent.getIntExtra("extra_fund_unit_id", -1)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadRefreshData()
        smart.setOnLoadmoreListener {
            // The offset is the number of rows already loaded, so with 20 rows the next page
            // starts at 20.
            loadMoreData(datas.size)
        }
        smart.setOnRefreshListener {
            loadRefreshData()
        }

        // Retrying from the LoadSir empty or error page runs a full refresh again.
        loadService = LoadSir.getDefault().register(smart) { loadRefreshData() }
    }

    private fun loadRefreshData() {
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "TRIGGERED")
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeListInfoResp({
                // A refresh drops all earlier pages, so the next load-more starts from this list's
                // size.
                datas = it.list
                adapter.setNewData(datas)
                smart.finishRefresh()
                // Both a null list and an empty list show the empty page.
                if (it.list.isNullOrEmpty()) {
                    loadService.showEmpty()
                } else {
                    loadService.showSuccess()
                }
            }, {
                LogUtils.e(it)
                // Only a failed refresh replaces the content with the error page. A failed
                // load-more just logs and ends the footer.
                loadService.showError()
            })
    }

    private fun loadMoreData(offset: Int) {
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "TRIGGERED", offset = offset)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeListInfoResp({
                // fewer than 10 items means the last page was reached
                if (it.list.size < 10) {
                    smart.finishLoadmoreWithNoMoreData()
                } else {
                    smart.finishLoadmore()
                }
                datas.addAll(it.list)
                loadService.showSuccess()
                // The offset is the size before this page was appended. With 10 rows and 10 new
                // ones, positions 10 to 19 are reported as inserted.
                adapter.notifyItemRangeInserted(offset, it.list.size)
            }, {
                LogUtils.e(it)
                smart.finishLoadmore()
            })
    }
}
