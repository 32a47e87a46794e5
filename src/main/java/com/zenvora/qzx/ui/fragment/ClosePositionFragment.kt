/*
 * Shows the closed positions of one asset unit as a list, fetched over the websocket with the
 * QUERY_CLOSE_POSITION command and the unit's id as "assetUnitId". A query runs on lazy load, on a
 * LoadSir retry, when refreshData brings a new unit, and on every OrderChangedEvent. A SUCCESS
 * reply posts DataHasCompletedEvent and then shows either the filled list or the empty state. Any
 * other state, or a failure, asks again after 500 ms through the shared handler.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.OrderChangedEvent
import com.zenvora.qzx.ui.adapter.ClosePositionAdapter
import com.zenvora.qzx.util.showEmpty
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.ClosePosition
import com.zenvora.websocket.modle.WsListResp
import kotlinx.android.synthetic.main.fragment_close_position.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ClosePositionFragment : BaseFragment() {

    /**
     * Stays null until initView wraps rcv_view; its retry callback runs the same query again.
     */
    private var loadService: LoadService<Any>? = null
    private val mAdapter by lazy { ClosePositionAdapter() }
    private var assetUnit: AssetUnitCommon? = null

    override fun initView() {

        // The unit passed under "extra_unit" supplies the first id sent to the server.
        assetUnit = arguments?.getSerializable("extra_unit") as AssetUnitCommon
        EventBus.getDefault().register(this)

        // Registering wraps rcv_view, so the success and empty states replace the list area
        // itself.
        loadService = LoadSir.getDefault().register(rcv_view) {
            queryClosePosition()
        }
        rcv_view.layoutManager = LinearLayoutManager(mActivity)
        rcv_view.adapter = mAdapter
    }

    override fun lazyload() {
        queryClosePosition()
    }

    override fun refreshData(data: Any?) {
        // Before the view is prepared the passed unit is dropped, not stored, and any
        // non-AssetUnitCommon value is ignored.
        if (data is AssetUnitCommon && isViewPrepared) {
            this.assetUnit = data
            queryClosePosition()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_close_position

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChange(event: OrderChangedEvent) {
        queryClosePosition()
    }

    private fun queryClosePosition() {
        val params = JSONObject()
        // With a null unit the id is null, and JSONObject.put with a null value removes the key,
        // so "assetUnitId" is left out of the request.
        params.put("assetUnitId", assetUnit?.id)
        WSManager.bindToLifecycle(this)
            .request<WsListResp<ClosePosition>>(
                WSCmd.QUERY_CLOSE_POSITION,
                params,
                object : WsResponseHandler<WsListResp<ClosePosition>>() {
                    override fun onSuccess(
                        state: String?,
                        response: WsListResp<ClosePosition>?,
                        responseStr: String?
                    ) {
                        val positions = response?.body?.list
                        // Only the exact string "SUCCESS" counts, and the completion event is
                        // posted for both empty and non-empty lists.
                        if (state == "SUCCESS") {
                            EventBus.getDefault().post(DataHasCompletedEvent())
                            if (positions != null && positions.isNotEmpty()) {
                                loadService?.showSuccess()
                                mAdapter.setNewData(handleData(positions))
                            } else {
                                loadService?.showEmpty()
                            }
                        } else {
                            // Any other state, including null, is retried like a network failure.
                            tryAgain()
                        }
                    }

                    override fun onFailure(t: Throwable?) {
                        tryAgain()
                    }
                })
    }

    private val runnable = Runnable {
        queryClosePosition()
    }

    /**
     * Removing the pending runnable first keeps at most one retry queued, so repeated failures
     * never stack up queries.
     */
    private fun tryAgain() {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 500)
    }


    /**
     * Fills each item's categoryName in place from the local category lookup and returns a
     * reversed view of the same list, so [A, B, C] is shown as C, B, A.
     */
    private fun handleData(positions: ArrayList<ClosePosition>): List<ClosePosition> {
        positions.forEach {
            val categoryWithInst =
                CategorySQLiteHelper.getCategoryWithInst(it.instrumentId)
            it.categoryName = categoryWithInst.instNm
        }
        return positions.asReversed()
    }

}
