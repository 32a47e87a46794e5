// Part of the stand-in for the app's REST servers (stubs/server, see ServerStandIn): a request as the
// areas' handlers read it.
package com.zenvora.standin.rest

import okhttp3.HttpUrl
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/** Thrown by a handler to answer with an error envelope (see [Reply.error]). */
class ReplyException(val reply: Reply) : RuntimeException(reply.toString())

/**
 * One request as a handler sees it: its path parameters ({name} in the route), query and body, and
 * the signed-in user its _token names.
 */
class Call(
    val request: RecordedRequest,
    val url: HttpUrl,
    val pathParams: Map<String, String>,
    val store: Store
) {
    val bodyText: String by lazy { request.body.clone().readUtf8() }

    fun path(name: String): String = pathParams.getValue(name)

    fun pathInt(name: String): Int = path(name).toIntOrNull() ?: throw bad("$name is not a number")

    fun query(name: String): String? = url.queryParameter(name)

    fun queries(name: String): List<String> = url.queryParameterValues(name).filterNotNull()

    fun queryInt(name: String, default: Int): Int {
        val value = query(name)?.takeIf { it.isNotEmpty() } ?: return default
        return value.toIntOrNull() ?: throw bad("$name is not a number")
    }

    fun queryLong(name: String): Long? {
        val value = query(name)?.takeIf { it.isNotEmpty() } ?: return null
        return value.toLongOrNull() ?: throw bad("$name is not a number")
    }

    fun header(name: String): String? = request.getHeader(name)

    /** The body as a JSON object; a missing or malformed body is bad input. */
    fun json(): JSONObject = try {
        JSONObject(bodyText)
    } catch (e: Exception) {
        throw bad("body is not a JSON object")
    }

    fun jsonArray(): JSONArray = try {
        JSONArray(bodyText)
    } catch (e: Exception) {
        throw bad("body is not a JSON array")
    }

    /** The user of the _token, or null when the request carries no known token. */
    val user: Store.Account? get() = query("_token")?.let { store.accountOf(it) }

    /** The user of the _token; without one the request is answered 401, as the servers do. */
    fun requireUser(): Store.Account = user ?: throw ReplyException(Reply.unauthorized())

    fun bad(message: String) = ReplyException(Reply.error("400", message))

    fun notFound(message: String) = ReplyException(Reply.error("404", message))
}
