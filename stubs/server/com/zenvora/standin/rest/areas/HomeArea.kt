package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn

/**
 * The home tab (HomeFragment, AllShortCutsActivity, HotFastActivity): its ad locations (the banner,
 * the shortcuts, all shortcuts by group, the triple-lock cards; home-ads.json) and the communities'
 * feeds (communities/{id}/feeds; home-communities.json), newest first, paged by time.
 */
object HomeArea : ServerStandIn.Area {

    /** The ad locations of the home tab, and the server each is asked on. */
    private val AD_LOCATIONS = listOf(
        Server.BASE to "app-qzx-home",
        Server.XGT to "app-qzx-index-shortcuts-v2",
        Server.XGT to "app-qzx-shortcuts-more",
        Server.XGT to "app-qzx-index-triple-locks",
    )

    override fun register(routes: Routes) {
        // registered before StartArea's frontpage/ads/{location}, which answers every other location
        AD_LOCATIONS.forEach { (server, location) ->
            routes.get(server, "frontpage/ads/$location") { Reply.ok(Data.obj("home-ads").getJSONArray(location)) }
        }
        routes.get(Server.XGT, "communities/{communityId}/feeds", ::communityFeeds)
    }

    /** The data files of the communities' feeds (the news area's education and expert communities in the second). */
    private val COMMUNITY_FILES = listOf("home-communities", "news-communities")

    /**
     * The feed of a community: types filters (comma-separated, empty is no filter), timestamp pages
     * to the items published before it, limit caps the page.
     */
    private fun communityFeeds(call: Call): Reply {
        val id = call.path("communityId")
        val feed = COMMUNITY_FILES.firstNotNullOfOrNull { Data.obj(it).optJSONArray(id) } ?: throw call.notFound("no community $id")
        val types = call.query("types")?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
        val timestamp = call.queryLong("timestamp")
        val limit = call.queryInt("limit", 10)
        val items = (0 until feed.length()).map { feed.getJSONObject(it) }
            .filter { types.isEmpty() || it.optString("type") in types }
            .filter { timestamp == null || it.getLong("timestamp") < timestamp }
            .sortedByDescending { it.getLong("timestamp") }
        return Reply.page(items, 0, limit)
    }
}
