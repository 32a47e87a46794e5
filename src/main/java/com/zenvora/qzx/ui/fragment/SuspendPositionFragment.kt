/*
 * Lists the pending orders for one asset unit and lets the user cancel them. The unit comes from
 * the "extra_unit" argument or a later refreshData call. querySuspendPosition sends a
 * DELEGATE_QUERY over the websocket with orderStatus NotTraded for that unit. A successful reply
 * is filtered and filled in by handleData before it reaches the adapter, while a failure or a
 * non-SUCCESS state schedules a retry 500 ms later through the shared handler and runnable. The
 * query also runs on lazy load, on each OrderChangedEvent, and from the LoadSir reload callback.
 * Cancelling an order goes through a confirmation dialog and then a CANCEL_ORDER request, which
 * removes the row when it succeeds.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.OrderChangedEvent
import com.zenvora.qzx.ui.adapter.SuspendPositionAdpater
import com.zenvora.qzx.ui.dialog.CancelOrderDialog
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.showEmpty
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.CancelHoldPosition
import com.zenvora.websocket.modle.SuspendPosition
import com.zenvora.websocket.modle.WsListResp
import com.zenvora.websocket.modle.WsResp
import kotlinx.android.synthetic.main.fragment_suspend_position.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 委托
 */
class SuspendPositionFragment : BaseFragment() {
   /**
    * 资产单元，策略单元/手工交易单元
    */
   private var assetUnit: AssetUnitCommon? = null

   /**
    * This wraps rcv_view so the query can show the empty or success state, and its reload callback
    * runs the query again.
    */
   private var loadService: LoadService<Any>? = null

   private val mAdapter by lazy { SuspendPositionAdpater() }

   override fun initView() {
      // The unit's id goes into every query, and its strategy flag and scopeId go into every
      // cancel request.
      assetUnit = arguments?.getSerializable("extra_unit") as AssetUnitCommon

      // Registering lets onOrderChange receive OrderChangedEvent on the main thread.
      EventBus.getDefault().register(this)

      loadService = LoadSir.getDefault().register(rcv_view) {
         querySuspendPosition()
      }

      // 是手工单元，使能手工操作按钮
      tv_operate.showElseGone {
         // The operate button is shown only for hand-trading units, and a null unit hides it.
         assetUnit?.isHandAsset == true
      }

      rcv_view.apply {
         layoutManager = LinearLayoutManager(mActivity)
         adapter = mAdapter
      }

      mAdapter.apply {
         // Only the cancel area of a row opens the dialog, and the row position is kept so the row
         // can be removed once the cancel succeeds.
         setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.getItem(position) as SuspendPosition
            if (view.id == R.id.rl_cancel_position) {
               //撤销委托
               showCancelOrderDialog(order, position)
            }
         }
      }

   }

   private fun showCancelOrderDialog(suspendPosition: SuspendPosition, position: Int) {
      CancelOrderDialog(mActivity).apply {
         show()
         setOnClickListener {
            // The progress indicator shown here is hidden again in both the success and the
            // failure callback of cancelHoldPosition.
            showProgress()
            cancelHoldPosition(suspendPosition, position)
         }
      }

   }

   override fun lazyload() {
      querySuspendPosition()
   }

   override fun refreshData(data: Any?) {
      // Data of any other type, or data that arrives before the view is prepared, is ignored,
      // because the query updates loadService and the adapter.
      if (data is AssetUnitCommon && isViewPrepared) {
         assetUnit = data
         querySuspendPosition()
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onOrderChange(event: OrderChangedEvent) {
      querySuspendPosition()
   }

   private fun querySuspendPosition() {
      val params = JSONObject()
      params.put("orderStatus", "NotTraded")
      params.put("assetUnitId", assetUnit?.id)
      WSManager.bindToLifecycle(this)
         .request(
            wsCmd = WSCmd.DELEGATE_QUERY,
            params = params,
            wsResponseHandler = object : WsResponseHandler<WsListResp<SuspendPosition>>() {
               override fun onSuccess(
                  state: String?,
                  response: WsListResp<SuspendPosition>?,
                  responseStr: String?
               ) {
                  // DataHasCompletedEvent is posted on every SUCCESS reply, even when the list is
                  // empty, and any other state is retried in the same way as a failure.
                  if (state == "SUCCESS") {
                     //每次请求委托成功都发送数据已完成事件
                     EventBus.getDefault().post(DataHasCompletedEvent())
                     val list = response?.body?.list
                     // A null body or a null list is treated as empty.
                     if (list.isNullOrEmpty()) {
                        loadService?.showEmpty()
                     } else {
                        loadService?.showSuccess()

                        //处理数据
                        mAdapter.setNewData(handleData(list))
                     }

                  } else {
                     tryAgain()
                  }
               }

               override fun onFailure(t: Throwable?) {
                  tryAgain()
               }

            }
         )
   }

   private fun tryAgain() {
      handler.removeCallbacks(runnable)
      // Removing the runnable before posting it leaves at most one retry pending. For example, two
      // failures 100 ms apart lead to a single query 500 ms after the second one.
      handler.postDelayed(runnable, 500)
   }

   /**
    * Each item is changed in place to get its category name and the unit's strategy flag, and only
    * orders with one of the listed statuses are kept. For example, a list holding one "PartsTrade"
    * order and one order with any other status comes back with a single item.
    */
   private fun handleData(list: ArrayList<SuspendPosition>): ArrayList<SuspendPosition> {
      //分类查表,处理名称
      val newList = ArrayList<SuspendPosition>()

      for (suspendPosition in list) {
         val category =
            CategorySQLiteHelper.getCategoryWithInst(suspendPosition.instrumentId)
         suspendPosition.categoryName = category.instNm
         suspendPosition.isStrategyAsset = assetUnit?.isStrategyAsset

         when (suspendPosition.orderStatus) {
            "NotReported", "ToBeReported", "Reported", "ToBeConfirmed", "PartsTradedToBeCancel", "PartsTrade", "Abandoned" -> {
               newList.add(suspendPosition)
            }
         }
      }
      return newList
   }

   private fun cancelHoldPosition(order: SuspendPosition, position: Int) {
      val params = JSONObject()
      params.put("instrumentId", order.instrumentId)
      params.put("frontId", order.frontId)
      params.put("orderSysId", order.orderSysId)
      params.put("exchangeId", order.exchangeId)
      params.put("sessionId", order.sessionId)
      params.put("orderRef", order.orderRef)
      params.put(
         "orderActionRef",
         TradeService.createOrderRef(
            assetUnit?.isStrategyAsset == true,
            (assetUnit?.scopeId).toString()
         )
      )

      WSManager.bindToLifecycle(this)
         .request(
            WSCmd.CANCEL_ORDER,
            params,
            object : WsResponseHandler<WsResp<CancelHoldPosition>>() {
               override fun onSuccess(
                  state: String?,
                  response: WsResp<CancelHoldPosition>?,
                  responseStr: String?
               ) {
                  hideProgress()
                  if (state == "SUCCESS") {
                     // The row is removed at the position captured when the dialog opened, and no
                     // new query is sent.
                     mAdapter.data.removeAt(position)
                     mAdapter.notifyItemRemoved(position)
                  }
               }

               override fun onFailure(t: Throwable?) {
                  hideProgress()
                  LogUtils.e(TAG, t.toString())
               }
            }
         )
   }

   /**
    * The runnable is shared by tryAgain, so removeCallbacks can find the same instance that was
    * posted earlier.
    */
   private val runnable = Runnable {
      querySuspendPosition()
   }

   override fun getLayoutId(): Int {
      return R.layout.fragment_suspend_position
   }

}
