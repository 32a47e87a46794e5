package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import org.json.JSONObject

/**
 * News feeds (public/feed-streams/{stream}, feeds.json and the home tab's feeds-home.json) and
 * the home notices (frontpage/notices, notices.json), newest first; the articles of the feeds by
 * their id (saas-article/pub/articles/{id}). An item that requires feeds-vip (the qzx-vip stream's)
 * comes without its content unless the user is a VIP (Store.Account.vip).
 */
object FeedArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.get(Server.BASE, "public/feed-streams/{stream}", ::feed)
        routes.get(Server.BASE, "frontpage/notices", ::notices)
        routes.get(Server.QZX, "saas-article/pub/articles/{id}", ::article)
    }

    /** An article of the feeds (objectType article) by its id: the item's body. */
    private fun article(call: Call): Reply {
        val id = call.path("id")
        val item = FEED_FILES.flatMap { Data.list(it) }.firstOrNull { it.optString("objectType") == "article" && it.optString("objectId") == id }
            ?: throw call.notFound("no article $id")
        return Reply.ok(withheld(item, call.user?.vip == true).getJSONObject("body"))
    }

    /** [item], its content removed when it requires feeds-vip and the user is not a VIP. */
    private fun withheld(item: JSONObject, vip: Boolean): JSONObject {
        val required = item.optJSONArray("requiredPermissions")
        if (!vip && required != null && (0 until required.length()).any { required.getString(it) == "feeds-vip" }) {
            item.optJSONObject("body")?.remove("content")
        }
        return item
    }

    /**
     * The items of a stream: types and tags filter (any of the given values; empty ones are no
     * filter), isPinned=true keeps the pinned ones, timestamp with direction earlier (default) or
     * newer pages by publish time, limit caps the page.
     */
    private fun feed(call: Call): Reply {
        val stream = call.path("stream")
        val types = call.queries("types").flatMap { it.split(',') }.filter { it.isNotEmpty() }
        val tags = call.queries("tags").filter { it.isNotEmpty() }
        val pinned = call.query("isPinned") == "true"
        val timestamp = call.queryLong("timestamp")
        val direction = call.query("direction") ?: "earlier"
        if (direction != "earlier" && direction != "newer") throw call.bad("direction must be earlier or newer")
        val limit = call.queryInt("limit", 10)
        val vip = call.user?.vip == true
        val all = FEED_FILES.flatMap { Data.list(it) }.filter { item -> item.getJSONArray("streams").let { s -> (0 until s.length()).any { s.getString(it) == stream } } }
        if (all.isEmpty()) throw call.notFound("no feed stream $stream")
        val items = all.asSequence()
            .filter { types.isEmpty() || it.optString("type") in types }
            .filter { item -> tags.isEmpty() || item.optJSONArray("tags")?.let { t -> (0 until t.length()).any { t.getString(it) in tags } } == true }
            .filter { !pinned || it.optString("priority") != NOT_PINNED }
            .filter { Data.publishedWithin(it, timestamp, direction) }
            .sortedByDescending { it.getLong("publishTime") }
            .map { withheld(JSONObject(it.toString()).apply { remove("streams") }, vip) }
            .toList()
        return Reply.page(items, 0, limit)
    }

    /** The data files of the feed items. */
    private val FEED_FILES = listOf("feeds", "feeds-home", "news-feeds")

    /** Priority of an item that is not pinned (NewsBean.isTop). */
    private const val NOT_PINNED = "999999999"

    /** Notices newest first: offset and limit page them, recommendStatus filters. */
    private fun notices(call: Call): Reply {
        val status = call.query("recommendStatus")
        val items = Data.list("notices")
            .filter { status == null || it.optString("recommendStatus") == status }
            .sortedByDescending { it.getLong("publishTime") }
        return Reply.page(items, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }
}
