/*
 * Callback contract for a STOMP session opening and closing.
 */
package com.zenvora.websocket.listener

interface StompStateListener {

    /**
     * 连接建立
     */
    fun onStompOpen()

    /**
     * 连接关闭
     */
    fun onStompClose()

}
