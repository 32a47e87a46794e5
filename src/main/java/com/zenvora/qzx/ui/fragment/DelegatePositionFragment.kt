/*
 * Lists the suspended positions of one asset unit by sending a websocket query and showing the
 * result through a LoadSir state view. The unit comes from the "extra_unit" argument, and
 * refreshData can replace it. A query runs on lazyload, on each OrderChangedEvent, from LoadSir's
 * retry callback and from tryAgain. A non-SUCCESS state or a failure schedules another query 500
 * ms later, with no retry limit. A successful response posts DataHasCompletedEvent. It then shows
 * the empty state or fills the adapter with handleData's output.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.OrderChangedEvent
import com.zenvora.qzx.ui.adapter.DelegatePositionAdpater
import com.zenvora.qzx.util.showEmpty
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.SuspendPosition
import com.zenvora.websocket.modle.WsListResp
import kotlinx.android.synthetic.main.fragment_delegate_position.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DelegatePositionFragment : BaseFragment() {
    private var assetUnit: AssetUnitCommon? = null
    private val mAdapter by lazy { DelegatePositionAdpater() }
    private var loadService: LoadService<Any>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_delegate_position
    }

    override fun initView() {
        assetUnit = arguments?.getSerializable("extra_unit") as AssetUnitCommon
        EventBus.getDefault().register(this)
        // LoadSir wraps rcv_view, and its retry callback runs the query again.
        loadService = LoadSir.getDefault().register(rcv_view, { queryDelegatePosition() })
        rcv_view.layoutManager = LinearLayoutManager(mActivity)
        rcv_view.adapter = mAdapter
    }

    override fun lazyload() {
        queryDelegatePosition()
    }

    /**
     * Before the view is prepared, the new unit is dropped and assetUnit keeps its old value.
     */
    override fun refreshData(data: Any?) {
        if (data is AssetUnitCommon && isViewPrepared) {
            assetUnit = data
            queryDelegatePosition()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChange(event: OrderChangedEvent) {
        queryDelegatePosition()
    }


    private fun queryDelegatePosition() {
        val jsonObject = JSONObject()
        // With org.json, putting a null value removes the key, so a missing unit sends an empty
        // object.
        jsonObject.put("assetUnitId", assetUnit?.id)

        WSManager.bindToLifecycle(this)
                .request(WSCmd.DELEGATE_QUERY, jsonObject, object : WsResponseHandler<WsListResp<SuspendPosition>>() {
                    override fun onSuccess(state: String?, resp: WsListResp<SuspendPosition>?, respStr: String?) {
                        // Any state other than SUCCESS, null included, is treated like a failure
                        // and retried.
                        if (state == null || state != "SUCCESS") {
                            tryAgain()
                            return
                        }
                        val suspendPositions = resp?.body?.list
                        // This is posted before the list is checked, so listeners are told even
                        // when the result is empty.
                        EventBus.getDefault().post(DataHasCompletedEvent())
                        if (suspendPositions == null || suspendPositions.isEmpty()) {
                            loadService?.showEmpty()
                        } else {
                            loadService?.showSuccess()
                            mAdapter.setNewData(handleData(suspendPositions))
                        }
                    }

                    override fun onFailure(error: Throwable?) {
                        tryAgain()
                    }
                })
    }

    private fun tryAgain() {
        // Removing first keeps at most one retry pending, even when several responses fail close
        // together.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 500)
    }

    private val runnable = Runnable { queryDelegatePosition() }

    /**
     * Each position gets its category name in place, looked up by instrumentId. asReversed returns
     * a reversed view over the same list, so [A, B, C] is shown as C, B, A.
     */
    private fun handleData(suspendPositions: ArrayList<SuspendPosition>): List<SuspendPosition> {
        for (position in suspendPositions) {
            val category: Category = CategorySQLiteHelper.getCategoryWithInst(position.instrumentId)
            position.categoryName = category.instNm
        }
        return suspendPositions.asReversed()
    }

}
