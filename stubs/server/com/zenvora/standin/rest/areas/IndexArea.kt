package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import com.zenvora.standin.trade.TradeBook
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Quant strategies (package index): the strategy shop of qzx_api (v2/public/strategies with tag
 * filters and paging, or by ids; one strategy; its profit history by range), the tag groups, the
 * xgt configs the screens read (recommendations, tips, the strategy agreements), the user's
 * applications (mine/strategies: apply, list, cancel, terminate) and pausing the strategy of a
 * quant asset unit (trade my-account-units/{id}/pause), the authors' commentaries on a strategy's
 * signals (public/strategies-explain). Data: index-strategies.json. Some of
 * its routes come before the other areas ([First]). An
 * application waits for review (PENDING) until [approve] says otherwise, as the server's staff would.
 */
object IndexArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.post(Server.QZX, "mine/strategies", ::apply)
        routes.get(Server.QZX, "v2/mine/strategies", ::myStrategies)
        routes.put(Server.QZX, "mine/strategies/{id}/cancel", ::cancel)
        routes.put(Server.QZX, "mine/strategies/{id}/termination", ::terminate)
        routes.post(Server.TRADE, "my-account-units/{strategy-id}/pause", ::pause)
        routes.get(Server.BASE, "public/strategies-explain", ::explains)
    }

    /**
     * What must come before the other areas: the xgt configs of the quant screens (before
     * StartArea's configs/{module}/{key}); the shop's list and tag groups, which the treasure map
     * (TreasureArea, strategies.json) asks for too: ids and groups this area lacks are answered
     * with TreasureArea's ([TreasureArea.strategy], [TreasureArea.tags]); each of this area's
     * strategies by its literal path, so that TreasureArea's public/strategies/treasure-map and its
     * own strategies stay its own.
     */
    object First : ServerStandIn.Area {
        override fun register(routes: Routes) {
            routes.get(Server.QZX, "v2/public/strategies", ::strategies)
            routes.get(Server.QZX, "public/tags/groups", ::tagGroups)
            for (strategy in all()) {
                val id = strategy.getString("id")
                routes.get(Server.QZX, "public/strategies/$id") { strategy(it, id) }
                routes.get(Server.QZX, "public/strategies/$id/profit-and-loss-history") { profitHistory(it, id) }
            }
            routes.get(Server.XGT, "configs/qzx-app/strategy-recommend") {
                config("qzx-app", "strategy-recommend", JSONObject().put("recommend", data().getJSONArray("recommend")))
            }
            routes.get(Server.XGT, "configs/qzx/tips") { config("qzx", "tips", data().getJSONObject("tips")) }
            routes.get(Server.XGT, "configs/qzx-app-strategy-stop-agreement/{key}", ::agreement)
            routes.get(Server.XGT, "configs/qzx-app-strategy-open-agreement/{key}", ::agreement)
        }
    }

    /** An application for a strategy: reviewStatus PENDING, APPROVED, REJECTED or CANCEL. */
    class Application(val id: Int, val userId: String, val account: String, val strategyId: String) {
        val createTime = System.currentTimeMillis()
        @Volatile var reviewStatus = "PENDING"
        /** UNREADY while it waits, READY once approved, STOPPED after termination. */
        @Volatile var runningStatus = "UNREADY"
        @Volatile var updateTime = createTime

        fun toJson(strategy: JSONObject?): JSONObject = JSONObject().put("id", id).put("userId", userId)
            .put("account", account).put("strategyId", strategyId).put("name", strategy?.optString("name"))
            .put("type", strategy?.optString("type")).put("reviewStatus", reviewStatus).put("runningStatus", runningStatus)
            .put("createTime", createTime).put("updateTime", updateTime)
    }

    /** What this area changes in a run. */
    class IndexState {
        val applications: MutableList<Application> = CopyOnWriteArrayList()
        val ids = AtomicInteger(500)
        /** The strategy ids whose asset unit a user paused (userId to ids). */
        val paused: MutableList<Pair<String, Int>> = CopyOnWriteArrayList()
    }

    fun state(store: Store = ServerStandIn.store): IndexState = store.area("index") { IndexState() }

    /** An application of [userId] for [strategyId] as an earlier visit left it, now [reviewStatus]. */
    fun applied(userId: String, account: String, strategyId: String, reviewStatus: String = "PENDING"): Application {
        val state = state()
        val application = Application(state.ids.incrementAndGet(), userId, account, strategyId)
        state.applications.add(application)
        if (reviewStatus != "PENDING") approve(userId, strategyId, reviewStatus)
        return application
    }

    /** The reviewer approves (or rejects) the user's application for [strategyId]. */
    fun approve(userId: String, strategyId: String, status: String = "APPROVED") {
        val application = state().applications.last { it.userId == userId && it.strategyId == strategyId }
        application.reviewStatus = status
        if (status == "APPROVED") application.runningStatus = "READY"
        application.updateTime = System.currentTimeMillis()
    }

    private fun data(): JSONObject = Data.obj("index-strategies")

    private fun all(): List<JSONObject> = data().getJSONArray("strategies").let { a -> List(a.length()) { a.getJSONObject(it) } }

    private fun find(id: String): JSONObject? = all().firstOrNull { it.getString("id") == id }

    private fun config(module: String, key: String, data: Any): Reply =
        Reply.ok(JSONObject().put("module", module).put("key", key).put("data", data))

    private fun agreement(call: Call): Reply {
        val module = call.url.pathSegments()[1]
        val url = data().getJSONObject("agreements").optJSONObject("$module/${call.path("key")}")
            ?: throw call.notFound("no config $module/${call.path("key")}")
        return config(module, call.path("key"), url)
    }

    /** The signed-in user's latest application for [strategyId], if any. */
    private fun reviewOf(call: Call, strategyId: String): String? {
        val user = call.user ?: return null
        return state(call.store).applications.lastOrNull { it.userId == user.id && it.strategyId == strategyId }?.reviewStatus
    }

    /** The list fields of a strategy (StrategyDetailList) with the user's review status. */
    private fun listItem(call: Call, strategy: JSONObject): JSONObject = JSONObject(strategy.toString())
        .put("userReviewStatus", reviewOf(call, strategy.getString("id")) ?: JSONObject.NULL)

    private fun tags(strategy: JSONObject, field: String) = strategy.optString(field).split(",").filter { it.isNotEmpty() }

    /**
     * By {ids} (repeated): those strategies as recommendation cards {id, name, attrs}. Otherwise a
     * page ({offset}, {limit}) of the strategies carrying every tag asked for in {products},
     * {systems}, {funds} and {types} (empty: any); {status} names strategy groups, empty for all.
     */
    private fun strategies(call: Call): Reply {
        val ids = call.queries("ids").flatMap { it.split(',') }.filter { it.isNotEmpty() }
        if (ids.isNotEmpty()) {
            return Reply.list(ids.mapNotNull { id ->
                val s = find(id) ?: return@mapNotNull TreasureArea.strategy(id)
                JSONObject().put("id", s.getString("id")).put("name", s.getString("name")).put("type", s.getString("type"))
                    .put("bookingStatus", s.getString("bookingStatus")).put("createTime", s.getLong("createTime"))
                    .put("attrs", JSONObject(s.toString()).apply { remove("id"); remove("name") })
            })
        }
        val filters = listOf("products", "systems", "funds", "types").map { it to call.query(it).orEmpty() }
        val groups = call.query("status").orEmpty().split(",").filter { it.isNotEmpty() }
        val found = all().filter { s ->
            filters.all { (field, tag) -> tag.isEmpty() || tag in tags(s, field) } &&
                (groups.isEmpty() || s.optString("status") in groups)
        }
        return Reply.page(found.map { listItem(call, it) }, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }

    /** One strategy with the user's review status and its author in _refs.users. */
    private fun strategy(call: Call, id: String): Reply {
        val strategy = find(id) ?: throw call.notFound("策略不存在")
        val author = data().getJSONObject("authors").optJSONObject(strategy.getString("authorId"))
        val users = JSONObject().apply { if (author != null) put(strategy.getString("authorId"), author) }
        return Reply.ok(listItem(call, strategy).put("_refs", JSONObject().put("users", users)))
    }

    private val rangeDays = mapOf("1M" to 30, "3M" to 90, "6M" to 180, "1Y" to 365, "2Y" to 730, "3Y" to 1095)

    /**
     * The strategy's cumulative profit (percent) day by day over {range} (1M, 3M, 6M, 1Y, 2Y, 3Y),
     * oldest first, ending today; the same strategy always gives the same curve.
     */
    private fun profitHistory(call: Call, id: String): Reply {
        val strategy = find(id) ?: throw call.notFound("策略不存在")
        val days = rangeDays[call.query("range")] ?: throw call.bad("range is one of ${rangeDays.keys}")
        val seed = strategy.getString("id").toInt()
        val yearly = strategy.getString("plExpected1Y").toDouble() * 100
        val today = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        val points = (days - 1 downTo 0).map { back ->
            val day = days - back
            val wave = Math.sin((day + seed) / 9.0) * 1.5
            JSONObject().put("x", today - back * 86_400_000L).put("y", Math.round((yearly * day / 365 + wave) * 100) / 100.0)
        }
        return Reply.page(points, 0, points.size)
    }

    /**
     * {groups}: comma-separated group names; each to its tags in priority order, the treasure map's
     * and this area's together (one entry per tag).
     */
    private fun tagGroups(call: Call): Reply {
        val asked = call.query("groups")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
        if (asked.isNullOrEmpty()) throw call.bad("groups is missing")
        val answer = JSONObject()
        asked.forEach { group ->
            val own = data().getJSONObject("groups").optJSONArray(group)?.let { a -> List(a.length()) { a.getJSONObject(it) } }.orEmpty()
            val tags = (TreasureArea.tags(group) + own).distinctBy { it.optString("tag") }
            if (tags.isNotEmpty()) answer.put(group, JSONArray(tags.sortedBy { it.optInt("priority") }))
        }
        return Reply.ok(answer)
    }

    /**
     * The commentaries on {strategyId}'s signal {signalId} (all its signals without one),
     * oldest first, {offset} and {limit} a page, with their authors in _refs.users.
     */
    private fun explains(call: Call): Reply {
        val strategyId = call.query("strategyId")?.takeIf { it.isNotEmpty() } ?: throw call.bad("strategyId is missing")
        val signalId = call.query("signalId")?.takeIf { it.isNotEmpty() }
        val all = data().getJSONArray("explains").let { a -> List(a.length()) { a.getJSONObject(it) } }
        val found = all.filter { it.getString("strategyId") == strategyId && (signalId == null || it.getString("signalId") == signalId) }
            .sortedBy { it.getLong("publishTime") }
        val offset = call.queryInt("offset", 0)
        val limit = call.queryInt("limit", 10)
        if (offset < 0 || limit < 0) throw call.bad("offset and limit must not be negative")
        val page = found.drop(offset).take(limit)
        val authors = data().getJSONObject("authors")
        val users = JSONObject()
        page.forEach { e -> authors.optJSONObject(e.getString("authorId"))?.let { users.put(e.getString("authorId"), it) } }
        return Reply.ok(JSONObject().put("total", found.size).put("list", JSONArray(page)).put("_refs", JSONObject().put("users", users)))
    }

    /** Applies for {strategyId} with the trading account {account}: PENDING until reviewed. */
    private fun apply(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        val strategyId = body.optString("strategyId")
        val account = body.optString("account")
        val strategy = find(strategyId) ?: return Reply.error("404", "策略不存在")
        if (account.isEmpty()) return Reply.error("400", "请先绑定交易账号")
        if (strategy.getString("bookingStatus") != "BOOKING") return Reply.error("409", "该策略当前不可预约")
        val state = state(call.store)
        val open = state.applications.any {
            it.userId == user.id && it.strategyId == strategyId && it.reviewStatus in listOf("PENDING", "APPROVED") && it.runningStatus != "STOPPED"
        }
        if (open) return Reply.error("409", "您已预约该策略")
        val application = Application(state.ids.incrementAndGet(), user.id, account, strategyId)
        state.applications.add(application)
        return Reply.json(JSONObject().put("ret", "0").put("message", "")
            .put("info", JSONObject().put("account", account).put("reviewStatus", application.reviewStatus).put("strategyId", strategyId)))
    }

    /** The user's applications, newest first; _refs.strategies gives each strategy's products. */
    private fun myStrategies(call: Call): Reply {
        val user = call.requireUser()
        val mine = state(call.store).applications.filter { it.userId == user.id }.sortedByDescending { it.id }
        val refs = JSONObject()
        mine.forEach { a -> find(a.strategyId)?.let { refs.put(a.strategyId, JSONObject().put("products", it.getString("products"))) } }
        return Reply.ok(JSONObject().put("total", mine.size).put("list", JSONArray(mine.map { it.toJson(find(it.strategyId)) }))
            .put("_refs", JSONObject().put("strategies", refs)))
    }

    private fun mine(call: Call): Application {
        val user = call.requireUser()
        val id = call.pathInt("id")
        return state(call.store).applications.firstOrNull { it.id == id && it.userId == user.id }
            ?: throw call.notFound("没有这条预约")
    }

    /** Withdraws an application still waiting for review. */
    private fun cancel(call: Call): Reply {
        val application = mine(call)
        if (application.reviewStatus != "PENDING") return Reply.error("409", "只有审核中的预约可以取消")
        application.reviewStatus = "CANCEL"
        application.updateTime = System.currentTimeMillis()
        return Reply.ok(JSONObject().put("id", application.id).put("reviewStatus", application.reviewStatus))
    }

    /** Ends an approved strategy: it stops running. */
    private fun terminate(call: Call): Reply {
        val application = mine(call)
        if (application.reviewStatus != "APPROVED" || application.runningStatus == "STOPPED") return Reply.error("409", "该策略不能关闭")
        application.runningStatus = "STOPPED"
        application.updateTime = System.currentTimeMillis()
        return Reply.ok(JSONObject().put("id", application.id).put("runningStatus", application.runningStatus))
    }

    /**
     * Pauses the strategy {strategy-id} on the signed-in user's quant asset unit (the unit of the
     * trade books whose strategyId it is). {"message"} says how it went.
     */
    private fun pause(call: Call): Reply {
        val user = call.requireUser()
        val strategyId = call.pathInt("strategy-id")
        val unit = TradeBook.of(call.store).accounts.filter { it.phone == user.phone }.flatMap { it.units }
            .firstOrNull { it.strategyId == strategyId && it.type != "MANUAL" }
            ?: return Reply.ok(JSONObject().put("code", "FAIL").put("message", "没有运行该策略的资产单元"))
        val state = state(call.store)
        if (state.paused.contains(user.id to strategyId)) return Reply.ok(JSONObject().put("code", "FAIL").put("message", "策略已暂停"))
        state.paused.add(user.id to strategyId)
        return Reply.ok(JSONObject().put("code", "SUCCESS").put("message", "${unit.name}：策略暂停成功"))
    }
}
