/*
 * Callback contract for WebSocket connect and reconnect events.
 */
package com.zenvora.websocket.listener

interface WsStateListener {

    /**
     * 连接建立
     */
    fun onConnect()

    /**
     * 重新连接
     */
    fun onReconnect()

}
