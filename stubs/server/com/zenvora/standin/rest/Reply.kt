package com.zenvora.standin.rest

import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * An answer in the envelopes the app reads: {"ret","msg","info"} for the app servers (ret "0" is
 * success; info a value, a list, or {"total","list"} for a page), {"errorCode","errorMsg",...} for
 * the quote servers; or the upgrade of the request to a WebSocket that [webSocket] serves.
 */
class Reply(
    val status: Int,
    val body: String,
    val contentType: String = "application/json; charset=utf-8",
    val webSocket: WebSocketListener? = null,
    /** A binary body (a file), sent instead of [body]. */
    val bytes: ByteArray? = null
) {

    fun toResponse(): MockResponse = when {
        webSocket != null -> MockResponse().withWebSocketUpgrade(webSocket)
        bytes != null -> MockResponse().setResponseCode(status).setHeader("Content-Type", contentType).setBody(Buffer().write(bytes))
        else -> MockResponse().setResponseCode(status).setHeader("Content-Type", contentType).setBody(body)
    }

    override fun toString() = "$status $body"

    companion object {
        fun ok(info: Any? = JSONObject.NULL): Reply =
            Reply(200, JSONObject().put("ret", "0").put("msg", "").put("info", info ?: JSONObject.NULL).toString())

        fun list(items: List<Any?>): Reply = ok(JSONArray(items))

        /** One page of [items]: offset and limit as the request gives them; total counts them all. */
        fun page(items: List<Any?>, offset: Int, limit: Int): Reply {
            if (offset < 0 || limit < 0) throw ReplyException(error("400", "offset and limit must not be negative"))
            val pageItems = items.drop(offset).take(limit)
            return ok(JSONObject().put("total", items.size).put("list", JSONArray(pageItems)))
        }

        fun json(body: JSONObject): Reply = Reply(200, body.toString())

        /** An error code in the body of a 200 answer: the app turns it into an ApiException. */
        fun error(ret: String, msg: String): Reply =
            Reply(200, JSONObject().put("ret", ret).put("msg", msg).put("info", JSONObject.NULL).toString())

        fun httpError(status: Int, msg: String): Reply =
            Reply(status, JSONObject().put("ret", status.toString()).put("msg", msg).toString())

        fun unauthorized(): Reply = httpError(401, "请先登录")

        fun quote(data: List<Any?>, errorCode: Int = 0, errorMsg: String = ""): Reply =
            Reply(200, JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg).put("data", JSONArray(data)).toString())

        fun html(text: String): Reply = Reply(200, text, "text/html; charset=utf-8")

        /** A file's bytes as they are. */
        fun file(bytes: ByteArray, contentType: String): Reply = Reply(200, "", contentType, bytes = bytes)

        /** Upgrades the request to a WebSocket served by [listener]. */
        fun webSocket(listener: WebSocketListener): Reply = Reply(101, "", webSocket = listener)
    }
}
