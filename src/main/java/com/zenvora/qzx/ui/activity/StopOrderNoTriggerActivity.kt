/*
 * Shows the enabled take-profit and stop-loss orders of one fund unit in a refreshable, paged
 * list, and lets the user expand a row, modify an order or cancel it. onCreate reads the unit id,
 * wires the adapter and registers a LoadSir wrapper around the refresh layout; the wrapper's retry
 * calls loadRefreshData. onResume triggers the first fetch and fetches again every time the screen
 * returns. A refresh replaces datas and hands it to the adapter, while load-more appends to datas
 * and only notifies the adapter, which relies on the adapter holding that same list. Modifying an
 * order first fetches the matching positions and then routes to the modify screen.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.ProfitAndLossData
import com.zenvora.qzx.ui.adapter.TransactionStopOrderNoTriggerAdapter
import com.zenvora.qzx.ui.dialog.CancelEntrustDialog
import com.zenvora.qzx.ui.view.DividerItemDecoration
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_stop_order_notrigger.*

@Route(path = "/stop_order/no_trigger")
class StopOrderNoTriggerActivity : BaseActivity() {

    // Stays -1 when the intent carries no "extra_fund_unit_id"; the value is passed unchanged to
    // every request and route.
    var unitId: Int = -1
    private lateinit var loadService: LoadService<Any>

    // Replaced by the response list on each refresh and extended by load-more; its size is the
    // offset for the next page.
    private var datas: java.util.ArrayList<ProfitAndLossData> = arrayListOf()

    private lateinit var adapter: TransactionStopOrderNoTriggerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_order_notrigger)

        unitId = intent.getIntExtra("extra_fund_unit_id", -1)

        adapter = TransactionStopOrderNoTriggerAdapter()

        rv_no_trigger.layoutManager = LinearLayoutManager(this)
        rv_no_trigger.addItemDecoration(DividerItemDecoration(this))
        rv_no_trigger.adapter = adapter

        // The retry callback reloads the first page; showEmpty, showError and showSuccess on this
        // service switch what covers the refresh layout.
        loadService = LoadSir.getDefault().register(smart) {
            loadRefreshData()
        }

        initListener()

    }

    private fun loadRefreshData() {
        // No offset is passed, so this fetches the first page.
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "ENABLED")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({ res ->

                    datas = res.list
                    adapter.setNewData(datas)
                    // The refresh is finished before the empty check, so the pull indicator stops
                    // in both branches.
                    smart.finishRefresh()
                    // A null or empty response shows the empty state instead of the list.
                    if (res.list == null || res.list.isEmpty()) {
                        loadService.showEmpty()
                    } else {
                        loadService.showSuccess()
                    }

                }, { e ->

                    LogUtils.e(e)
                    loadService.showError()

                })

    }

    // offset is the number of rows already loaded; with 20 rows, the request starts at 20 and new
    // rows are inserted at positions 20 onward.
    private fun loadMoreData(offset: Int) {
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "ENABLED", offset)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({ res ->

                    // a page shorter than 10 items means the end of the list
                    if (res.list.size < 10) {
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        smart.finishLoadmore()
                    }
                    datas.addAll(res.list)
                    loadService.showSuccess()

                    // Only the appended range is announced, so existing rows and their expanded
                    // state are not rebound.
                    adapter.notifyItemRangeInserted(offset, res.list.size)

                }, { e ->

                    LogUtils.e(e)
                    // On error only the load-more indicator stops; the rows already shown stay as
                    // they were.
                    smart.finishLoadmore()

                })
    }

    fun initListener() {

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        iv_history.setOnClickListener {
            ARouter.getInstance().build("/stop_order/trigger_history")
                    .withInt("extra_fund_unit_id", unitId)
                    .navigation()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val profitAndLossData: ProfitAndLossData = adapter.getItem(position) as ProfitAndLossData

            // Tapping the row that is open and expanded collapses it; tapping any other row opens
            // it and makes it the expanded position.
            if (profitAndLossData.isOpened && adapter.expandPosition == position) {
                adapter.expandPosition = -1
                profitAndLossData.isOpened = false

            } else {
                adapter.expandPosition = position
                profitAndLossData.isOpened = true

            }
            // The whole list is redrawn because the row that was expanded before may be anywhere
            // in the list.
            adapter.notifyDataSetChanged()

        }

        adapter.setOnItemChildClickListener { _, view, position ->

            val profitAndLossData: ProfitAndLossData = adapter.getItem(position) as ProfitAndLossData

            when (view.id) {

                R.id.change_order -> {

                    // The positions request runs only when AntiShakeUtils.isInvalidClick, given
                    // this view and 3000, returns false.
                    if (!AntiShakeUtils.isInvalidClick(view, 3000)) {
                        getPositions(profitAndLossData.subjectId,profitAndLossData.direction,profitAndLossData.type)
                    }

                }

                R.id.delete_order -> {

                    // The dialog gets the unit id and identifies the order by its subject,
                    // direction and type.
                    CancelEntrustDialog(this@StopOrderNoTriggerActivity, unitId, profitAndLossData.subjectId,profitAndLossData.direction,profitAndLossData.type).show()

                }
            }
        }

        smart.setOnRefreshListener {
            loadRefreshData()
        }

        smart.setOnLoadmoreListener {
            // The current row count is the offset of the next page.
            loadMoreData(datas.size)
        }

    }

    // Fetches the positions matching the order's subject and direction and fills each one with
    // contract details from the local category store. It then opens the modify screen for the
    // first position; type picks the route, so type "X" builds "/modify/X/order".
    fun getPositions(subjectId: String?, direction: String?, type: String?){
        RetrofitManager.tradeModel.getPositionsList(unitId, subjectId, direction)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({res ->

                    for (position in res.list) {

                        // subjectId is split on dots and its third part is used as the instrument
                        // key; for example, "a.b.c" looks up "c".
                        val list = position.subjectId?.split(".")
                        if (list != null) {
                            val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(list[2])
                            // When no category matches, the position keeps its existing volMul,
                            // market, decimalNum and priTick values.
                            if (categoryWithInst != null) {
                                position.volMul = categoryWithInst.volMul
                                position.market = categoryWithInst.exch
                                position.decimalNum = categoryWithInst.decimalNum
                                position.priTick = categoryWithInst.priTick
                                position.inst = list[2]
                            }
                        }

                    }

                    // If no position matches, no screen is opened.
                    if (res.list.isNotEmpty()) {
                        ARouter.getInstance().build(Uri.parse("/modify/$type/order"))
                                .withSerializable("extra_position", res.list[0])
                                .withInt("extra_fund_unit_id", unitId)
                                .navigation()
                    }

                }, { e ->

                    LogUtils.e(e)

                })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here covers both the first display and a return from the modify screen, so the
        // list shows any changes made there.
        loadRefreshData()
    }

}
