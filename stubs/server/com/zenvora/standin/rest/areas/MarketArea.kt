package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * The market screens: each user's watchlist (my-favorite-stocks: list, add, remove, pin to the
 * top), the hot contracts of the search screen (frontpage/futures-contracts,
 * market-hot-contracts.json) and the search report (my-search-product).
 */
object MarketArea : ServerStandIn.Area {

    private val pins = AtomicLong()

    override fun register(routes: Routes) {
        routes.get(Server.XGT, "my-favorite-stocks", ::favourites)
        routes.post(Server.XGT, "my-favorite-stocks", ::addFavourite)
        routes.delete(Server.XGT, "my-favorite-stocks", ::removeFavourites)
        routes.post(Server.XGT, "my-favorite-stocks/top-setting") { call -> pin(call, true) }
        routes.delete(Server.XGT, "my-favorite-stocks/top-setting") { call -> pin(call, false) }
        routes.get(Server.BASE, "frontpage/futures-contracts") {
            val contracts = Data.list("market-hot-contracts")
            Reply.page(contracts, 0, contracts.size)
        }
        routes.post(Server.BASE, "my-search-product", ::searchReport)
    }

    /** The contract codes the quote servers know (instruments.json). */
    private fun knownContracts(): Set<String> = Data.list("instruments").map { it.getString("Inst") }.toSet()

    private fun type(call: Call): String = call.query("type")?.takeIf { it.isNotEmpty() } ?: "FUTURE"

    /**
     * The user's watchlist of one type, one page (offset, limit): the pinned ones first, the latest
     * pin highest, then the others, the latest added first.
     */
    private fun favourites(call: Call): Reply {
        val user = call.requireUser()
        val type = type(call)
        val entries = synchronized(user.favourites) { user.favourites.filter { it.type == type } }
        val ordered = entries.filter { it.pinOrder != null }.sortedByDescending { it.pinOrder } +
            entries.filter { it.pinOrder == null }.reversed()
        val items = ordered.mapIndexed { index, entry ->
            JSONObject()
                .put("priority", index)
                .put("topStatus", if (entry.pinOrder != null) 1 else 0)
                .put("createTime", entry.createTime.toString())
                .put("updateTime", entry.updateTime.toString())
                .put("stock", JSONObject().put("id", entry.stockId).put("type", entry.type))
        }
        return Reply.page(items, call.queryInt("offset", 0), call.queryInt("limit", 20))
    }

    /** Adds a known contract (stockId) to the watchlist; one already there stays as it is. */
    private fun addFavourite(call: Call): Reply {
        val user = call.requireUser()
        val stockId = call.query("stockId")?.takeIf { it.isNotEmpty() } ?: throw call.bad("stockId is missing")
        if (stockId !in knownContracts()) throw call.notFound("no contract $stockId")
        val type = type(call)
        synchronized(user.favourites) {
            if (user.favourites.none { it.stockId == stockId && it.type == type }) {
                user.favourites += Store.Favourite(stockId, type, System.currentTimeMillis())
            }
        }
        return Reply.ok(stockId)
    }

    /** Removes every stockId given (one parameter each); ones not in the watchlist are skipped. */
    private fun removeFavourites(call: Call): Reply {
        val user = call.requireUser()
        val stockIds = call.queries("stockId").filter { it.isNotEmpty() }
        if (stockIds.isEmpty()) throw call.bad("stockId is missing")
        val type = type(call)
        synchronized(user.favourites) {
            user.favourites.removeAll { it.type == type && it.stockId in stockIds }
        }
        return Reply.ok(stockIds.joinToString(","))
    }

    /** Pins a watchlist entry to the top, or unpins it; a stockId not in the watchlist is not found. */
    private fun pin(call: Call, pinned: Boolean): Reply {
        val user = call.requireUser()
        val stockId = call.query("stockId")?.takeIf { it.isNotEmpty() } ?: throw call.bad("stockId is missing")
        val type = type(call)
        val entry = synchronized(user.favourites) { user.favourites.firstOrNull { it.stockId == stockId && it.type == type } }
            ?: throw call.notFound("$stockId is not in the watchlist")
        entry.pinOrder = if (pinned) pins.incrementAndGet() else null
        entry.updateTime = System.currentTimeMillis()
        return Reply.ok(stockId)
    }

    /** Keeps the product ({"product","name"}) the user opened from the search results. */
    private fun searchReport(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        if (body.optString("product").isEmpty()) throw call.bad("product is missing")
        user.searchReports += body
        return Reply.ok()
    }
}
