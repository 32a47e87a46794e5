package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * News, investor education and video courses: the articles (articles/{id}; news-articles.json), the
 * comments on an article (comments/article/{id}; news-comments.json, with those the users post, kept
 * for the run, oldest first) and the lessons of a course (courses/{id}/lessons; news-courses.json),
 * newest first, paged by offset and limit. The news tab's feeds are FeedArea's (news-feeds.json), the
 * education communities' feeds HomeArea's (news-communities.json). The media the feeds link to are
 * served from data/static/.
 */
object NewsArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.get(Server.XGT, "articles/{articleId}", ::article)
        routes.get(Server.XGT, "courses/{courseId}/lessons", ::lessons)
        routes.get(Server.XGT, "comments/{type}/{id}") { call ->
            val comments = comments(call)
            Reply.list(synchronized(comments) { comments.take(call.queryInt("limit", 10)) })
        }
        routes.post(Server.XGT, "comments/{type}/{id}", ::comment)
        routes.get(Server.STATIC, "{folder}/{name}", ::media)
    }

    /** The comments on the subject of the path (an article: type "article"), as kept for the run. */
    private fun comments(call: Call): MutableList<JSONObject> {
        val key = call.path("type") + "/" + call.path("id")
        if (call.path("type") != "article" || !Data.obj("news-articles").has(call.path("id"))) throw call.notFound("no subject $key")
        val all = call.store.area("news/comments") { ConcurrentHashMap<String, MutableList<JSONObject>>() }
        return all.getOrPut(key) {
            val seeded = Data.obj("news-comments").optJSONArray(key)
            Collections.synchronizedList(MutableList(seeded?.length() ?: 0) { seeded!!.getJSONObject(it) })
        }
    }

    /** The signed-in user's comment ({content, contentType}): kept after the others and answered. */
    private fun comment(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        val content = body.optString("content").trim()
        if (content.isEmpty() || content.length > 140) throw call.bad("评论须为1至140字")
        val comments = comments(call)
        val now = System.currentTimeMillis()
        val comment = JSONObject().put("content", content).put("contentType", body.optString("contentType", "text/plain"))
            .put("createTime", now).put("publishTime", now)
            .put("author", JSONObject().put("id", user.id).put("nickname", user.nickname).put("avatar", ""))
        synchronized(comments) { comments += comment.put("id", "c-" + call.path("id") + "-" + (comments.size + 1)) }
        return Reply.ok(comment)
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
