/*
 * Builds a JSON request that carries the token, the command, a fresh random UUID and caller-set
 * data, and logs a copy with the token masked.
 */
package com.zenvora.websocket.packet

import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject
import java.util.UUID

class StompPacket : Packet() {

    private val TAG = "StompManager"

    private var data: JSONObject? = null
    fun setData(params: JSONObject) {
        data = params
    }

    fun build(token: String): String {
        val packet = JSONObject()
        packet.put("token", token)
        packet.put("command", command)
        packet.put("uuid", UUID.randomUUID())
        packet.put("data", data)

        // 日志中隐藏令牌
        val logPacket = JSONObject(packet.toString())
        // Masking is done on a reparsed copy, so the returned string still carries the real token.
        logPacket.put("token", "***")
        LogUtils.i(TAG, "packet content > $logPacket")
        return packet.toString()
    }

    override fun getContent(): String? {
        TODO("Not yet implemented")
    }
}
