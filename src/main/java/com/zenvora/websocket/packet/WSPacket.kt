/*
 * Builds a JSON request from a header and a caller-set body, then logs the whole packet. The
 * header holds the app version, the command, an empty uuid and ack set to false.
 */
package com.zenvora.websocket.packet

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.zenvora.base.util.getAppVersionName
import org.json.JSONObject

class WSPacket : Packet() {

    private var body: JSONObject? = null
    fun setBody(params: JSONObject) {
        body = params
    }

    fun build(context: Context): String {
        val packet = JSONObject()
        packet.put("header", buildHeader(context))
        // If setBody was never called, body is null and put drops the key, so the packet then
        // holds only a header.
        packet.put("body", body)

        LogUtils.i("webSocket", "packet content > $packet")
        return packet.toString()
    }

    private fun buildHeader(context: Context): JSONObject {
        val header = JSONObject()
        header.put("version", getAppVersionName(context))
        header.put("command", command)
        header.put("uuid", "")
        header.put("ack", false)

        return header
    }

    override fun getContent(): String? {
        TODO("Not yet implemented")
    }
}
