package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn

/**
 * News, investor education and video courses: the articles (articles/{id}; news-articles.json) and
 * the lessons of a course (courses/{id}/lessons; news-courses.json), newest first, paged by offset
 * and limit. The news tab's feeds are FeedArea's (news-feeds.json), the education communities'
 * feeds HomeArea's (news-communities.json). The media the feeds link to are served from data/static/.
 */
object NewsArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.get(Server.XGT, "articles/{articleId}", ::article)
        routes.get(Server.XGT, "courses/{courseId}/lessons", ::lessons)
        routes.get(Server.STATIC, "{folder}/{name}", ::media)
    }

    private val MEDIA_TYPES = mapOf("png" to "image/png", "pdf" to "application/pdf")

    private fun media(call: Call): Reply {
        val name = call.path("folder") + "/" + call.path("name")
        val bytes = NewsArea::class.java.getResourceAsStream("/com/zenvora/standin/rest/data/static/$name")?.use { it.readBytes() }
            ?: return Reply.httpError(404, "no file $name")
        return Reply.file(bytes, MEDIA_TYPES[name.substringAfterLast('.')] ?: "application/octet-stream")
    }

    private fun article(call: Call): Reply {
        val id = call.path("articleId")
        return Reply.ok(Data.obj("news-articles").optJSONObject(id) ?: throw call.notFound("no article $id"))
    }

    /** order desc (the default) or asc by start time; offset and limit page them. */
    private fun lessons(call: Call): Reply {
        val id = call.path("courseId")
        val lessons = Data.obj("news-courses").optJSONArray(id) ?: throw call.notFound("no course $id")
        val order = call.query("order") ?: "desc"
        if (order != "desc" && order != "asc") throw call.bad("order must be desc or asc")
        val items = (0 until lessons.length()).map { lessons.getJSONObject(it) }.sortedBy { it.getLong("startTime") }
        return Reply.page(if (order == "desc") items.reversed() else items, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }
}
