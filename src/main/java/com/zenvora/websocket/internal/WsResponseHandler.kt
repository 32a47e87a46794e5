package com.zenvora.websocket.internal

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.zenvora.websocket.WsApiException
import com.zenvora.websocket.util.KEY_CODE
import com.zenvora.websocket.util.KEY_COMMAND
import com.zenvora.websocket.util.KEY_MSG
import com.zenvora.websocket.util.KEY_STATE
import com.zenvora.websocket.util.WS_BODY
import com.zenvora.websocket.util.WS_CODE_FAIL
import com.zenvora.websocket.util.WS_HEADER
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Callback for one gateway command (or one STOMP topic). T is the type the whole message is read
 * into (for gateway packets usually WsResp<X> / WsListResp<X>), taken from the subclass's type
 * argument.
 *
 * A gateway packet is {"header": {"command": ...}, "body": {"status": ..., "code": ..., "message": ...}};
 * its body's status is the state handed to onSuccess(state, response, responseStr). Unless that is
 * overridden, a FAIL state goes to onFailure and every other state to onSuccess(response, responseStr).
 */
abstract class WsResponseHandler<T> {

    private val responseType: Type = findResponseType()

    /** The response command named in a packet's header ("" when there is none). */
    fun getRspCmd(responseStr: String?): String {
        return try {
            JSONObject(responseStr ?: "").optJSONObject(WS_HEADER)?.optString(KEY_COMMAND) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** A gateway packet for this handler's command. */
    fun onMessage(responseStr: String?) {
        val state: String?
        val response: T?
        try {
            val body = JSONObject(responseStr ?: "").optJSONObject(WS_BODY)
            state = body?.optString(KEY_STATE)
            response = gson.fromJson<T>(responseStr, responseType)
        } catch (e: Exception) {
            onFailure(e)
            return
        }
        onSuccess(state, response, responseStr)
    }

    /** A message pushed on a STOMP topic: the whole payload is the response. */
    fun onStompMessage(payload: String?) {
        val response: T?
        try {
            response = gson.fromJson<T>(payload, responseType)
        } catch (e: Exception) {
            onFailure(e)
            return
        }
        onSuccess(response, payload)
    }

    open fun onSuccess(state: String?, response: T?, responseStr: String?) {
        if (state == WS_CODE_FAIL) {
            val body = try {
                JSONObject(responseStr ?: "").optJSONObject(WS_BODY)
            } catch (e: Exception) {
                null
            }
            onFailure(WsApiException(body?.optString(KEY_CODE) ?: "", body?.optString(KEY_MSG) ?: ""))
        } else {
            onSuccess(response, responseStr)
        }
    }

    open fun onSuccess(response: T?, responseStr: String?) {
    }

    open fun onFailure(t: Throwable?) {
    }

    private fun findResponseType(): Type {
        var type: Type? = javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType && type.rawType == WsResponseHandler::class.java) {
                return type.actualTypeArguments[0]
            }
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        return Any::class.java
    }

    companion object {
        /** JSONObject values are read as org.json objects, not field by field. */
        private val gson: Gson by lazy {
            GsonBuilder()
                .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ ->
                    if (json.isJsonObject) JSONObject(json.toString()) else null
                })
                .create()
        }
    }
}
