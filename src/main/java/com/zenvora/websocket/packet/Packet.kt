/*
 * Abstract base for outgoing packets, holding a command name, an optional description and content.
 */
package com.zenvora.websocket.packet

abstract class Packet {

    var command: String = ""
    /**
     * 该数据包描述
     * */
    var description: String? = null

    /**
     * 获取数据包内容
     * */
    abstract fun getContent(): String?
}
