// Part of the stand-in for the app's REST servers (stubs/server, see ServerStandIn): the route table
// that sends each request to its area's handler.
package com.zenvora.standin.rest

import okhttp3.HttpUrl
import okhttp3.mockwebserver.RecordedRequest

/**
 * The route table: a handler per method, server and path template ("my-account-units/{unit-id}",
 * below the server's base path; {name} takes one segment). Areas add their routes in register().
 */
class Routes {
    private class Route(val method: String, val server: Server, val segments: List<String>, val handler: (Call) -> Reply)

    private val routes = ArrayList<Route>()

    fun get(server: Server, path: String, handler: (Call) -> Reply) = add("GET", server, path, handler)
    fun post(server: Server, path: String, handler: (Call) -> Reply) = add("POST", server, path, handler)
    fun put(server: Server, path: String, handler: (Call) -> Reply) = add("PUT", server, path, handler)
    fun delete(server: Server, path: String, handler: (Call) -> Reply) = add("DELETE", server, path, handler)

    fun add(method: String, server: Server, path: String, handler: (Call) -> Reply) {
        synchronized(routes) { routes.add(Route(method, server, path.trim('/').split('/'), handler)) }
    }

    /** The answer to [request]: its route's, 404 for an unknown host or path, 405 for a wrong method. */
    fun dispatch(request: RecordedRequest, url: HttpUrl, store: Store): Reply {
        val server = Server.of(url.host()) ?: return Reply.httpError(404, "unknown host ${url.host()}")
        val path = url.encodedPath()
        if (!path.startsWith(server.basePath)) return Reply.httpError(404, "no such path $path")
        val segments = url.pathSegments().drop(server.basePath.trim('/').split('/').count { it.isNotEmpty() })
            .let { if (it.lastOrNull() == "") it.dropLast(1) else it }
        var pathMatched = false
        val candidates = synchronized(routes) { routes.filter { it.server == server } }
        for (route in candidates) {
            val params = match(route.segments, segments) ?: continue
            pathMatched = true
            if (route.method != request.method) continue
            return try {
                route.handler(Call(request, url, params, store))
            } catch (e: ReplyException) {
                e.reply
            }
        }
        return if (pathMatched) Reply.httpError(405, "method ${request.method} not allowed on $path")
        else Reply.httpError(404, "no such path $path")
    }

    private fun match(template: List<String>, segments: List<String>): Map<String, String>? {
        if (template.size != segments.size) return null
        val params = HashMap<String, String>()
        for (i in template.indices) {
            val part = template[i]
            if (part.startsWith("{") && part.endsWith("}")) {
                if (segments[i].isEmpty()) return null
                params[part.substring(1, part.length - 1)] = segments[i]
            } else if (part != segments[i]) {
                return null
            }
        }
        return params
    }
}
