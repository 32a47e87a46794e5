package com.zenvora.websocket.internal

import com.blankj.utilcode.util.LogUtils
import com.zenvora.websocket.service.WsCmdService
import java.util.concurrent.ConcurrentHashMap

internal class WsMessageManager<T> {

    private val mGroupMap: ConcurrentHashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<T>>> by lazy {
        ConcurrentHashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<T>>>()
    }

    @Throws(Throwable::class)
    fun register(group: Any?, cmd: WSCmd, callBack: WsResponseHandler<T>) {
        group?.run {
            LogUtils.e("register event: ${cmd.desc}")
            // Every group gets its own map, so callbacks are kept per group.
            var groupHandlers: ConcurrentHashMap<WSCmd, WsResponseHandler<T>>? = mGroupMap[group]
            groupHandlers = groupHandlers ?: ConcurrentHashMap<WSCmd, WsResponseHandler<T>>().apply {
                mGroupMap[group] = this
            }
            // One callback per command; registering the same command again replaces it for this
            // group.
            groupHandlers[cmd] = callBack
        }?: kotlin.run {
            throw IllegalArgumentException("group can not be null!")
        }

    }

    /**
     * Removes the group's callbacks, so dispatch no longer reaches them after unregistering.
     */
    fun unregister(group: Any) {
        mGroupMap.remove(group)
    }

    fun dispatherMessage(response: T, rspCmd: String, responseStr: String) {
        val reqCmd = WsCmdService.getReqCmdByRspCmd(rspCmd)
        // Does nothing when rspCmd has no request command or no callback.
        reqCmd?.let { cmd -> mGroupMap.values.forEach { it[cmd]?.onSuccess(response, responseStr) } }
    }
}
