package com.zenvora.websocket.internal

import com.blankj.utilcode.util.LogUtils
import com.zenvora.websocket.service.WsCmdService
import java.util.concurrent.ConcurrentHashMap

internal class WsMessageManager<T> {

    private val mGroupMap: ConcurrentHashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<T>>> by lazy {
        ConcurrentHashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<T>>>()
    }

    private val mMessageMap: ConcurrentHashMap<WSCmd, WsResponseHandler<T>> by lazy {
        ConcurrentHashMap<WSCmd, WsResponseHandler<T>>()
    }

    @Throws(Throwable::class)
    fun register(group: Any?, cmd: WSCmd, callBack: WsResponseHandler<T>) {
        group?.run {
            LogUtils.e("register event: ${cmd.desc}")
            // Every group points to the same mMessageMap instance, so callbacks are shared across
            // groups.
            mGroupMap[group] = mMessageMap
            var mGroup: ConcurrentHashMap<WSCmd, WsResponseHandler<T>>? = mGroupMap[group]
            mGroup = mGroup ?: mMessageMap.apply {
                mGroupMap[group] = mMessageMap
            }
            // One callback per command; registering the same command again replaces it for all
            // groups.
            mGroup[cmd] = callBack
        }?: kotlin.run {
            throw IllegalArgumentException("group can not be null!")
        }

    }

    /**
     * Callbacks stay in mMessageMap, so dispatch still reaches them after unregistering.
     */
    fun unregister(group: Any) {
        mGroupMap.remove(group)
    }

    fun dispatherMessage(response: T, rspCmd: String, responseStr: String) {
        val reqCmd = WsCmdService.getReqCmdByRspCmd(rspCmd)
        // Does nothing when rspCmd has no request command or no callback.
        reqCmd?.let { mMessageMap[it] }?.onSuccess(response, responseStr)
    }
}
