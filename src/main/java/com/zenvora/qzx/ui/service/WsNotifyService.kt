/*
 * Subscribes two WebSocket notification handlers to the delegate query command. One only logs
 * failures, while the other announces order changes on the app's EventBus. Neither takes effect
 * until init runs.
 */
package com.zenvora.qzx.ui.service

import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.model.OrderChangedEvent
import com.zenvora.qzx.util.ApiException
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.WsResp
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object WsNotifyService {
    private val TAG = "WebSocket notify"
    /**
     * Created lazily on its first use in init. Success is a no-op, and only ApiException failures
     * are logged, with their message and code.
     */
    private val frontDisconnectedHandler by lazy {
        object : WsResponseHandler<WsResp<out JSONObject>>() {
            override fun onSuccess(response: WsResp<out JSONObject>?, respStr: String?) {

            }

            override fun onFailure(e: Throwable?) {
                if (e is ApiException) {
                    LogUtils.e(TAG, "msg: ${e.msg}, code: ${e.code}")
                }
            }
        }
    }

    private val orderReturnHandler by lazy {
        object : WsResponseHandler<WsResp<out JSONObject>>() {
            override fun onSuccess(response: WsResp<out JSONObject>?, respStr: String?) {
                // Every successful notification posts a fresh OrderChangedEvent to the default
                // EventBus for its subscribers.
                EventBus.getDefault().post(OrderChangedEvent())
            }

            override fun onFailure(e: Throwable?) {
                if (e is ApiException) {
                    LogUtils.e(TAG, "msg: ${e.msg}, code: ${e.code}")
                }
            }
        }
    }

    /**
     * Registers both handlers for the same command, with frontDisconnectedHandler registered
     * first.
     */
    fun init() {
        WSManager.registNotify(
            WSCmd.DELEGATE_QUERY,
            frontDisconnectedHandler
        )
        WSManager.registNotify(WSCmd.DELEGATE_QUERY, orderReturnHandler)
    }
}
