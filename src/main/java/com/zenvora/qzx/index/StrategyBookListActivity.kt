/*
 * Lists the user's strategies and lets them cancel a pending review or close an approved strategy.
 * onCreate sets up the views, shows progress and calls loadData. A child click on a row picks
 * cancelStrategy or closeStrategy from the row's reviewStatus. Each of these shows progress,
 * reloads the whole list through loadData on success, and hides progress with a toast on error.
 * Every request is bound to ON_DESTROY and passes through filterApiError. loadData parses
 * info.list with Gson and shows only READY and UNREADY entries. For RUNNING, PAUSED and STOPPED
 * entries it records product ids from info._refs.strategies into strategyProductIds.
 */
package com.zenvora.qzx.index

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.StrategyListBean
import com.zenvora.qzx.model.StrategyListBody
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_strategy_book_list.*

@Route(path = "/trade/strategy-list")
class StrategyBookListActivity : BaseActivity() {

    // Created on first use. initView attaches it to rcv_view and each successful loadData hands it
    // strategyList.
    private val mAdapter by lazy { StrategyBookAdapter() }

    // Shared by every reload: loadData clears it before the request and fills it in onNext, so the
    // adapter sees only the last load's matching entries.
    private var strategyList: ArrayList<StrategyListBean> = ArrayList()

    private val gson by lazy { Gson() }

    // loadData appends product ids to the collection that TradeService returns, skipping empty and
    // repeated ids.
    private val strategyProductIds by lazy { TradeService.getStrategyProducts() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strategy_book_list)
        initView()
        // The progress shown here is hidden by whichever of loadData's callbacks runs.
        showProgress()
        loadData()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        ll_item_content.setBackgroundColor(
                ContextCompat.getColor(this@StrategyBookListActivity, R.color.color_black14)
        )
        tv_operate.setTextColor(
                ContextCompat.getColor(
                        this@StrategyBookListActivity, R.color.color_gray27
                )
        )

        rcv_view.apply {
            layoutManager =
                    LinearLayoutManager(this@StrategyBookListActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            // Divider lines between rows use the strategy_sub_text colour.
            addItemDecoration(
                    createVerticalDividerItemDecoration(
                            context,
                            drawable = ColorDrawable(
                                    ContextCompat.getColor(this.context,
                                            R.color.strategy_sub_text)
                            )
                    )
            )
        }

        // A row with any other reviewStatus, null included, does nothing when its child view is
        // clicked.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as StrategyListBean
            // Both service calls take the id as a string.
            val targetId = data.id.toString()

            when (data.reviewStatus) {
                //pending状态取消审核
                "PENDING" -> cancelStrategy(targetId, position)
                //已审核通过进行下架操作
                "APPROVED" -> {
                    closeStrategy(targetId)
                }
            }
        }

    }

    /**
     * 取消审核
     */
    private fun cancelStrategy(strategyId: String, index: Int) {

        // On error progress is hidden here. On success it stays up until the reload that loadData
        // starts finishes.
        showProgress()

        RetrofitManager.model.cancelStrategy(strategyId)
                .bindUntilEvent(this@StrategyBookListActivity, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = { hideProgress();showLongToast(this, "操作失败！ ${it.message}") },
                        onNext = {
                            loadData()

                        })


    }

    /**
     * 下架策略
     */
    private fun closeStrategy(strategyId: String) {
        showProgress()
        // On success the list is reloaded from the server rather than edited in place, so the
        // closed strategy drops out only if the server no longer returns it as READY or UNREADY.
        RetrofitManager.model.closeStrategy(strategyId,
                StrategyListBody(
                        "", ""
                )).bindUntilEvent(this@StrategyBookListActivity, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            hideProgress()
                            showLongToast(this, "操作失败！ ${it.message}");
                        },
                        onNext = {
                            loadData()
                        }
                )
    }

    /**
     * 查询策略列表
     */
    private fun loadData() {

        // If the request fails, onError leaves the adapter untouched while this list is already
        // empty.
        strategyList.clear()

        RetrofitManager.model.queryMainStrategies()
                .bindUntilEvent(this@StrategyBookListActivity, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            hideProgress()
                        },
                        onNext = {
                            hideProgress()
                            val result = it.optJSONObject("info")
                            val list = result?.optJSONArray("list")
                            val refs = result?.optJSONObject("_refs")
                            val strategyRefs = refs?.optJSONObject("strategies")

                            list?.let { jsonArray ->
                                if (jsonArray.length() == 0) return@let

                                (0 until jsonArray.length()).forEach { index ->
                                    val jsonObject = jsonArray.getJSONObject(index)
                                    // Each array element is turned back into a JSON string so Gson
                                    // can map it onto StrategyListBean.
                                    val strategyListBean =
                                            gson.fromJson(jsonObject.toString(),
                                                    StrategyListBean::class.java)
                                    val status = strategyListBean.runningStatus

                                    // Examples: "READY" is added to the list shown. "RUNNING" with
                                    // _refs.strategies[strategyId].products = "p1" adds p1 to
                                    // strategyProductIds once and is not shown. A null status is
                                    // skipped.
                                    when (status) {
                                        null -> {

                                        }

                                        "READY", "UNREADY" -> {
                                            strategyList.add(strategyListBean)
                                        }

                                        "RUNNING", "PAUSED", "STOPPED" -> {
                                            val productId =
                                                    strategyRefs?.optJSONObject(strategyListBean.strategyId)
                                                            ?.optString("products")
                                            // optString gives an empty string when the key is
                                            // missing, so isNotEmpty skips that case. The contains
                                            // check keeps each id only once.
                                            if (productId?.isNotEmpty() == true && !strategyProductIds.contains(
                                                            productId)) {
                                                strategyProductIds.add(productId)
                                            }
                                        }
                                    }

                                }
                            }
                            // The adapter is handed the result on every load, even when it is empty.
                            mAdapter.setNewData(strategyList)
                        }
                )
    }
}
