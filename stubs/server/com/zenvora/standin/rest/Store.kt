package com.zenvora.standin.rest

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * What the app changes, kept for the run: accounts and their sessions (token to account), each
 * account's entitlements and its other per-user records. Areas keep their own data in [area].
 */
class Store {

    /**
     * A user of the app servers. Entitlements are off unless a test turns one on (no triple lock,
     * indicator, treasure level or VIP is granted by default).
     */
    class Account(val id: String, phone: String, val nickname: String) {
        /** The bound phone number; "" for a WeChat user who has bound none (areas/LoginArea binds one). */
        @Volatile var phone: String = phone
        @Volatile var tripleLock = false
        /** Triple-lock trials by product (client config triple-locks-trial-v2): when each ends, in ms. */
        val tripleLockTrials = ConcurrentHashMap<String, Long>()
        @Volatile var vip = false
        @Volatile var treasureLevel = 0
        val indicators: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /** Agreement id to its status (AGREED), as mine/agreements keeps it. */
        val agreements = ConcurrentHashMap<Int, JSONObject>()

        // Market (areas/MarketArea): the watchlist and the reported searches.
        /** The watchlist (my-favorite-stocks), in the order the instruments were added. */
        val favourites: MutableList<Favourite> = java.util.Collections.synchronizedList(ArrayList())
        /** The products the user searched for and opened (my-search-product), oldest first. */
        val searchReports: MutableList<JSONObject> = java.util.Collections.synchronizedList(ArrayList())

        /** The "me" profile of the xgt server. */
        fun profile(): JSONObject = JSONObject()
            .put("id", id).put("nickname", nickname).put("avatar", "").put("type", "NORMAL")
            .put("attrs", JSONObject().put("phone", phone).put("riskStatus", "").put("riskGrade", ""))
            .put("membership", if (vip) JSONObject().put("level", "VIP") else JSONObject.NULL)
    }

    /** One watchlist entry; [pinOrder] is set while it is pinned to the top (a later pin is higher). */
    class Favourite(val stockId: String, val type: String, val createTime: Long) {
        @Volatile var pinOrder: Long? = null
        @Volatile var updateTime: Long = createTime
    }

    private val ids = AtomicInteger(10000)
    private val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()

    /** The account with this phone number, made on first use (as sign-in by SMS does). */
    fun account(phone: String): Account = accounts.getOrPut(phone) {
        Account(ids.incrementAndGet().toString(), phone, "用户" + phone.takeLast(4))
    }

    /** Starts a session for [account] and returns its token. */
    fun signIn(account: Account): String {
        val token = "tk-" + account.id + "-" + ids.incrementAndGet()
        sessions[token] = account
        return token
    }

    fun signOut(token: String) {
        sessions.remove(token)
    }

    fun accountOf(token: String): Account? = sessions[token]

    private val tradeTokens = ConcurrentHashMap<String, Account>()

    /** Issues [account] a temporary token (xgt my-jwt), which the exception server and the trade gateway take. */
    fun issueTradeToken(account: Account): String {
        val token = "jwt-" + java.util.UUID.randomUUID()
        tradeTokens[token] = account
        return token
    }

    fun accountOfTradeToken(token: String): Account? = tradeTokens[token]

    /** Per-area state: each area keeps its own under its own key. */
    val area = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> area(key: String, make: () -> T): T = area.getOrPut(key, make) as T
}
