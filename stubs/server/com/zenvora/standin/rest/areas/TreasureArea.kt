package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.ReplyException
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import org.json.JSONArray
import org.json.JSONObject

/**
 * The treasure map and the futures diagnosis (package cbt): the treasure-map config, the products'
 * scores with a continuous-days filter and one product's result (treasure.json), its strategies
 * (the product-to-strategies mapping, public strategies with their profit history and tag groups;
 * strategies.json: the shop's list and tag groups are IndexArea's routes, which join these), the
 * winning probabilities, the treasure-map articles and videos, the daily / research-report /
 * strict-selection feeds (treasure-feeds.json), the fund data of the organisation tab (socket_http
 * ctp/queryFund*; treasure-funds.json) and the strategy applications (games/{id}/my-records), which
 * it keeps for the run.
 *
 * Its literal paths (configs/qzx/..., the treasure community and course, the treasure streams)
 * come before the templates of StartArea, HomeArea, NewsArea and FeedArea in ServerStandIn.areas.
 * It grants nothing: the treasure levels are the client configs' (StartArea), off unless a test
 * sets the account's treasureLevel.
 */
object TreasureArea : ServerStandIn.Area {

    /** The community of the treasure-map articles and the course of its videos (TreasureMapInfoFragment). */
    const val INFO_COMMUNITY = "bba0ee49-5cb4-489a-97d1-b60414c52c92"
    const val VIDEO_COURSE = "6579"

    /** The feed streams of the treasure map. */
    val STREAMS = listOf("qzx-daily-treasure", "qzx-research-report", "qzx-treasure-strict-selection")

    override fun register(routes: Routes) {
        routes.get(Server.XGT, "configs/qzx/treasure-map") { config("qzx", "treasure-map", treasure().getJSONObject("config")) }
        routes.get(Server.XGT, "configs/qzx-treasure-map/winning-probability") {
            config("qzx-treasure-map", "winning-probability", JSONObject().put("probabilities", treasure().getJSONArray("probabilities")))
        }
        routes.get(Server.XGT, "configs/qzx-treasure-map/product-to-strategies-mapping") {
            config("qzx-treasure-map", "product-to-strategies-mapping", treasure().getJSONObject("mapping"))
        }
        routes.get(Server.XGT, "configs/qzx/funds") {
            config("qzx", "funds", JSONObject().put("products", funds().getJSONObject("strategies")))
        }
        routes.post(Server.XGT, "games/{id}/my-records", ::apply)
        routes.get(Server.XGT, "communities/$INFO_COMMUNITY/feeds", ::articles)
        routes.get(Server.XGT, "courses/$VIDEO_COURSE/lessons", ::lessons)

        routes.get(Server.QZX, "public/strategies/treasure-map", ::maps)
        routes.get(Server.QZX, "public/strategies/treasure-map/{product}", ::result)
        routes.get(Server.QZX, "public/strategies/{id}", ::strategy)
        routes.get(Server.QZX, "public/strategies/{id}/profit-and-loss-history", ::profits)

        STREAMS.forEach { stream -> routes.get(Server.BASE, "public/feed-streams/$stream") { call -> feed(call, stream) } }
        routes.get(Server.BASE, "public/feeds/qzx-treasure-strict-selection", ::strictSelection)

        routes.get(Server.SOCKET, "ctp/queryFundTotalProduct") {
            socket(JSONObject().put("END_DATE", funds().getString("END_DATE")).put("datas", funds().getJSONArray("products")))
        }
        routes.get(Server.SOCKET, "ctp/queryFundCompanyProduct", ::companiesOfProduct)
        routes.get(Server.SOCKET, "ctp/queryFundCompany") { socketList(ranked(companies().map { fundData(it, "PARTY_ID") })) }
        routes.get(Server.SOCKET, "ctp/queryFundManager") { socketList(ranked(managers().map { fundData(it, "PERSON_ID") })) }
        routes.get(Server.SOCKET, "ctp/queryFundSecurity") { socketList(ranked(allFunds().map { fundData(it, "SECURITY_ID") })) }
        routes.get(Server.SOCKET, "ctp/queryFundCompanyDetail", ::companyDetail)
        routes.get(Server.SOCKET, "ctp/queryFundManagerDetail", ::managerDetail)
        routes.get(Server.SOCKET, "ctp/queryFundSecurityDetail", ::securityDetail)
    }

    private fun treasure(): JSONObject = Data.obj("treasure")

    private fun funds(): JSONObject = Data.obj("treasure-funds")

    private fun strategies(): JSONObject = Data.obj("strategies")

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun config(module: String, key: String, data: Any): Reply =
        Reply.ok(JSONObject().put("module", module).put("key", key).put("data", data))

    // ---- the treasure map

    /**
     * The products' scores, newest first; continuous=N keeps the ones signalled N or more days in a
     * row (an empty value is no filter).
     */
    private fun maps(call: Call): Reply {
        val days = call.query("continuous")?.takeIf { it.isNotEmpty() }
            ?.let { it.toIntOrNull() ?: throw call.bad("continuous is not a number") }
        val maps = treasure().getJSONArray("maps").objects()
            .filter { days == null || it.optInt("continuous") >= days }
            .sortedByDescending { it.getLong("createTime") }
        return Reply.list(maps)
    }

    /** One product's result (any case of its code); a product without one has none (info null). */
    private fun result(call: Call): Reply {
        val product = call.path("product")
        return Reply.ok(treasure().getJSONArray("maps").objects().firstOrNull { it.getString("product").equals(product, true) })
    }

    /** The treasure-map articles: types (article), timestamp pages by time (earlier), limit caps. */
    private fun articles(call: Call): Reply {
        val types = call.query("types")?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
        if (types.isNotEmpty() && "article" !in types) return Reply.page(emptyList(), 0, 0)
        val timestamp = call.queryLong("timestamp")
        val items = treasure().getJSONArray("infos").objects()
            .filter { timestamp == null || it.getLong("timestamp") < timestamp }
            .sortedByDescending { it.getLong("timestamp") }
        return Reply.page(items, 0, call.queryInt("limit", 10))
    }

    /** The treasure-map videos: order desc (default) or asc by start time, offset and limit. */
    private fun lessons(call: Call): Reply {
        val order = call.query("order") ?: "desc"
        if (order != "desc" && order != "asc") throw call.bad("order must be desc or asc")
        val lessons = treasure().getJSONArray("lessons").objects().sortedBy { it.getLong("startTime") }
        return Reply.page(if (order == "desc") lessons.reversed() else lessons, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }

    /** The applications for a custom strategy (StrategyApplyActivity), kept for the run. */
    fun applications(): MutableList<JSONObject> =
        ServerStandIn.store.area("treasure/applications") { java.util.Collections.synchronizedList(ArrayList<JSONObject>()) }

    /** Records the signed-in user's application to a known game; name and phone are required. */
    private fun apply(call: Call): Reply {
        val user = call.requireUser()
        val game = call.path("id")
        val games = treasure().getJSONArray("games")
        if ((0 until games.length()).none { games.getString(it) == game }) throw call.notFound("no game $game")
        val body = call.json()
        listOf("name", "phone").forEach { if (body.optString(it).isEmpty()) throw call.bad("$it is missing") }
        val record = JSONObject(body.toString()).put("game", game).put("userId", user.id)
            .put("createTime", System.currentTimeMillis())
        applications() += record
        return Reply.ok(record)
    }

    // ---- the public strategies (the treasure result's and the fund pages')

    /** A strategy of strategies.json (IndexArea's shop answers these ids too). */
    fun strategy(id: String): JSONObject? = strategies().getJSONArray("strategies").objects().firstOrNull { it.getString("id") == id }

    /** The tags of a group of strategies.json, in priority order (IndexArea's tag groups join them to its own). */
    fun tags(group: String): List<JSONObject> =
        strategies().getJSONObject("groups").optJSONArray(group)?.objects().orEmpty().sortedBy { it.optInt("priority") }

    private fun strategyOf(call: Call, id: String): JSONObject = strategy(id) ?: throw call.notFound("no strategy $id")

    private fun strategy(call: Call): Reply = Reply.ok(strategyOf(call, call.path("id")))

    /** The daily profit of a strategy over the range (1M, 3M, 6M, 1Y or ALL), oldest first. */
    private fun profits(call: Call): Reply {
        val id = strategyOf(call, call.path("id")).getString("id")
        val days = when (call.query("range") ?: "1Y") {
            "1M" -> 30
            "3M" -> 91
            "6M" -> 182
            "1Y" -> 365
            "ALL" -> Int.MAX_VALUE
            else -> throw call.bad("unknown range ${call.query("range")}")
        }
        val points = strategies().getJSONObject("profits").getJSONArray(id).objects()
        val last = points.maxOfOrNull { it.getLong("x") } ?: 0L
        val items = points.filter { days == Int.MAX_VALUE || it.getLong("x") > last - days * DAY }
        return Reply.page(items, 0, items.size)
    }

    // ---- the treasure-map feeds

    /**
     * One stream's items, newest first: tags (comma-separated, any of them; empty is no filter),
     * timestamp with direction earlier (default) or newer pages by publish time, limit caps.
     */
    private fun feed(call: Call, stream: String): Reply {
        val tags = call.queries("tags").flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
        val timestamp = call.queryLong("timestamp")
        val direction = call.query("direction") ?: "earlier"
        if (direction != "earlier" && direction != "newer") throw call.bad("direction must be earlier or newer")
        val items = streamItems(stream)
            .filter { item -> tags.isEmpty() || item.getJSONArray("tags").let { t -> (0 until t.length()).any { t.getString(it) in tags } } }
            .filter { Data.publishedWithin(it, timestamp, direction) }
        return Reply.page(items, 0, call.queryInt("limit", 10))
    }

    private fun streamItems(stream: String): List<JSONObject> = Data.list("treasure-feeds")
        .filter { item -> item.getJSONArray("streams").let { s -> (0 until s.length()).any { s.getString(it) == stream } } }
        .sortedByDescending { it.getLong("publishTime") }
        .map { it.apply { remove("streams") } }

    /** The strict selection (limit newest, before timestamp if given) and the three newest research reports. */
    private fun strictSelection(call: Call): Reply {
        val timestamp = call.queryLong("timestamp")
        val selection = streamItems("qzx-treasure-strict-selection")
            .filter { timestamp == null || it.getLong("publishTime") < timestamp }
            .take(call.queryInt("limit", 10))
        return Reply.ok(JSONObject()
            .put("treasureStrictSelection", JSONArray(selection))
            .put("researchReport", JSONArray(streamItems("qzx-research-report").take(3))))
    }

    // ---- the fund data (socket_http), in the quote servers' envelope with info

    private fun socket(info: Any?): Reply =
        Reply.json(JSONObject().put("errorCode", 0).put("errorMsg", "").put("info", info ?: JSONObject.NULL))

    private fun socketList(items: List<JSONObject>): Reply = socket(JSONObject().put("datas", JSONArray(items)))

    private fun socketError(code: Int, msg: String) =
        ReplyException(Reply.json(JSONObject().put("errorCode", code).put("errorMsg", msg).put("info", JSONObject.NULL)))

    /** The p parameter: a JSON object naming what is asked for under [key]. */
    private fun param(call: Call, key: String): String {
        val p = try {
            JSONObject(call.query("p") ?: "")
        } catch (e: Exception) {
            throw socketError(400, "p is not a JSON object")
        }
        return p.optString(key).takeIf { it.isNotEmpty() } ?: throw socketError(400, "$key is missing")
    }

    private fun companies() = funds().getJSONArray("companies").objects()
    private fun managers() = funds().getJSONArray("managers").objects()
    private fun allFunds() = funds().getJSONArray("funds").objects()

    private val RATES = listOf("RETURN_RATE_1M", "RETURN_RATE_3M", "RETURN_RATE_1Y")

    /** The funds a company or manager runs ([key] PARTY_ID or PERSON_ID), the best of the last year first. */
    private fun fundsOf(key: String, id: String) = ranked(allFunds().filter { it.optString(key) == id })

    private fun ranked(items: List<JSONObject>) = items.sortedByDescending { it.optString("RETURN_RATE_1Y").toDoubleOrNull() ?: Double.NEGATIVE_INFINITY }

    private fun mean(funds: List<JSONObject>, rate: String): String? =
        funds.mapNotNull { it.optString(rate).toDoubleOrNull() }.takeIf { it.isNotEmpty() }?.average()?.let { "%.4f".format(it) }

    /** A row of the data lists: a fund's own rates, or a company's / manager's as the mean of its funds'. */
    private fun fundData(item: JSONObject, key: String): JSONObject {
        val row = JSONObject(item.toString())
        if (key != "SECURITY_ID") {
            val funds = fundsOf(key, item.getString(key))
            RATES.forEach { rate -> row.put(rate, mean(funds, rate) ?: JSONObject.NULL) }
        }
        return row
    }

    /** The companies with funds holding a product (ProductID), their best accumulated return in it first. */
    private fun companiesOfProduct(call: Call): Reply {
        val product = param(call, "ProductID")
        val rows = companies().mapNotNull { company ->
            val held = allFunds().filter { it.optString("PARTY_ID") == company.getString("PARTY_ID") && it.optString("PRODUCT_ID").equals(product, true) }
            val best = held.mapNotNull { it.optString("RETURN_ACCUM").toDoubleOrNull() }.maxOrNull() ?: return@mapNotNull null
            JSONObject().put("PARTY_ID", company.getString("PARTY_ID")).put("PARTY_FULL_NAME", company.getString("PARTY_FULL_NAME"))
                .put("PRODUCT_ID", product).put("RETURN_ACCUM", "%.4f".format(best))
        }.sortedByDescending { it.getString("RETURN_ACCUM").toDouble() }
        return socketList(rows)
    }

    private fun companyDetail(call: Call): Reply {
        val id = param(call, "PartyID")
        val company = companies().firstOrNull { it.getString("PARTY_ID") == id } ?: throw socketError(404, "no company $id")
        val funds = fundsOf("PARTY_ID", id)
        return socket(JSONObject(company.toString()).put("RETURN_ACCUM", mean(funds, "RETURN_ACCUM") ?: JSONObject.NULL)
            .put("datas", JSONArray(funds)))
    }

    private fun managerDetail(call: Call): Reply {
        val id = param(call, "PersonID")
        val manager = managers().firstOrNull { it.getString("PERSON_ID") == id } ?: throw socketError(404, "no manager $id")
        val company = companies().firstOrNull { it.getString("PARTY_ID") == manager.optString("PARTY_ID") }
        return socket(JSONObject(manager.toString()).put("PARTY_FULL_NAME", company?.getString("PARTY_FULL_NAME") ?: JSONObject.NULL)
            .put("datas", JSONArray(fundsOf("PERSON_ID", id))))
    }

    /** A fund with its manager's name; an unknown fund gives an empty list. */
    private fun securityDetail(call: Call): Reply {
        val id = param(call, "SecurityID")
        val rows = allFunds().filter { it.getString("SECURITY_ID") == id }.map { fund ->
            val manager = managers().firstOrNull { it.getString("PERSON_ID") == fund.optString("PERSON_ID") }
            JSONObject(fund.toString()).put("NAME", manager?.getString("NAME") ?: JSONObject.NULL)
        }
        return socketList(rows)
    }

    private const val DAY = 86_400_000L
}
