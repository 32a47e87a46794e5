/*
 * Serves a websocket on this machine at PORT through MockWebServer; each connection becomes a
 * Session in the shared sessions list, and every text packet is recorded, then answered by command
 * with "Rsp" plus the command name without its "Req". Requests other than heartbeat, login and the
 * push registrations need a logged-in account, and their answers come from the run's TradeBook.
 * start() sets a book listener that pushes RtnOrder and RtnTrade to the sessions of the order's
 * account, and it schedules matchAll every MATCH_PERIOD_MS on a daemon thread. Pushes raised while
 * a request is handled are queued in a thread-local list and sent only after the answer. stop()
 * closes the sessions and then the server.
 */
package com.zenvora.standin.trade

import com.zenvora.standin.rest.ServerStandIn
import java.net.InetAddress
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the broker's trade gateway (com.zenvora.websocket.internal.WSManager's server): a
 * websocket on this machine at [PORT] (gateway.trade.example in stubs/hosts; the client config
 * "trading-gateways-v2" names it). Packets are {"header": {"version","command","uuid","ack"},
 * "body": {...}}; an answer's header names the response command (RspXxx) and its body carries
 * "status" (SUCCESS, FAIL, UNINITIALIZED, ACCEPTED), "code" and "message" besides its data; lists
 * come as body.list. Works on the run's [TradeBook]: a login checked against its accounts, orders
 * matched at the quote stand-in's prices (a matching pass every [MATCH_PERIOD_MS]), RtnOrder and
 * RtnTrade pushed to the sessions logged in to the order's account.
 */
object TradeGatewayStandIn {
    const val PORT = 9301
    const val MATCH_PERIOD_MS = 200L

    /** One websocket connection; account is set by a successful ReqUserLogin. */
    class Session(val socket: WebSocket, val id: Int) {
        @Volatile var account: TradeBook.Account? = null
    }

    private var server: MockWebServer? = null
    private var matcher: ScheduledExecutorService? = null
    private val sessions = CopyOnWriteArrayList<Session>()
    private val sessionIds = AtomicInteger(0)
    private val received: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    /** Pushes raised while a request is handled wait until its answer has gone out. */
    private val deferred = ThreadLocal<MutableList<Runnable>?>()

    val isRunning: Boolean get() = server != null

    /** The packets received since start(), oldest first. */
    val packets: List<JSONObject> get() = synchronized(received) { ArrayList(received) }

    val book: TradeBook get() = TradeBook.of(ServerStandIn.store)

    @Synchronized
    fun start() {
        if (server != null) return
        received.clear()
        sessions.clear()
        book.listener = object : TradeBook.Listener {
            override fun onOrder(order: TradeBook.Order) = push(order.unit.account, "RtnOrder", book.orderJson(order))
            override fun onTrade(trade: TradeBook.Trade) =
                push(trade.order.unit.account, "RtnTrade", book.tradeJson(trade))
        }
        server = MockWebServer().apply {
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    MockResponse().withWebSocketUpgrade(Listener())
            })
            start(InetAddress.getByName("localhost"), PORT)
        }
        matcher = Executors.newSingleThreadScheduledExecutor { runnable ->
            val thread = Thread(runnable, "trade-gateway-matcher")
            thread.isDaemon = true
            thread
        }.apply {
            scheduleAtFixedRate({
                try {
                    book.matchAll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, MATCH_PERIOD_MS, MATCH_PERIOD_MS, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun stop() {
        matcher?.shutdownNow()
        matcher = null
        sessions.forEach { runCatching { it.socket.close(1001, "gateway stopped") } }
        sessions.clear()
        server?.let { runCatching { it.shutdown() } }
        server = null
    }

    private class Listener : WebSocketListener() {
        private var session: Session? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            session = Session(webSocket, sessionIds.incrementAndGet()).also { sessions += it }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val session = session ?: return
            deferred.set(ArrayList())
            try {
                handle(session, text)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                val later = deferred.get()
                deferred.remove()
                later?.forEach { it.run() }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            session?.let { sessions -= it }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            session?.let { sessions -= it }
        }
    }

    private fun handle(session: Session, text: String) {
        val packet = JSONObject(text)
        received += packet
        val command = packet.optJSONObject("header")?.optString("command") ?: return
        val body = packet.optJSONObject("body") ?: JSONObject()
        val answer = "Rsp" + command.removePrefix("Req")
        when (command) {
            "ReqHeartbeat" -> send(session, answer, ok())
            "ReqUserLogin" -> login(session, body)
            // What WSManager.registNotify sends to register a push handler: nothing to answer.
            "RtnOrder", "RtnTrade", "FrontDisconnected" -> Unit
            else -> {
                val account = session.account ?: return send(session, answer, fail("请先登录"))
                try {
                    send(session, answer, query(session, account, command, body) ?: return)
                } catch (e: TradeBook.Refused) {
                    send(session, answer, fail(e.message ?: ""))
                }
            }
        }
    }

    private fun login(session: Session, body: JSONObject) {
        try {
            val account = book.login(body.optString("gateway"), body.optString("accountId"), body.optString("password"))
            session.account = account
            send(session, "RspUserLogin", if (account.initialized) ok() else status("UNINITIALIZED", "资金账户未激活"))
        } catch (e: TradeBook.Refused) {
            send(session, "RspUserLogin", fail(e.message ?: ""))
        }
    }

    /** The answer body of a logged-in session's request; null for a command the gateway doesn't know. */
    private fun query(session: Session, account: TradeBook.Account, command: String, body: JSONObject): JSONObject? {
        val unitId = body.optString("assetUnitId").takeIf { it.isNotEmpty() }
        return when (command) {
            "ReqInitTradingAccount" -> {
                // the app user's token from my-jwt, for the user whose phone the account is bound to
                val user = ServerStandIn.store.accountOfTradeToken(body.optString("token"))
                if (user == null || user.phone != account.phone) throw TradeBook.Refused("用户令牌无效")
                account.initialized = true
                ok()
            }
            "ReqQryTradingAccount" -> copy(book.tradingAccountJson(account), ok())
            "ReqQryAssetUnit" -> {
                if (!account.initialized) throw TradeBook.Refused("资金账户未激活")
                list(account.units.map { book.unitJson(it) })
            }
            "ReqQryAssetUnitPosition" -> list(book.positions(account, true))
            "ReqQryPosition" -> list(book.positions(account, false))
            "ReqQryOrder" -> {
                val notTraded = body.optString("orderStatus") == "NotTraded"
                list(synchronized(book) {
                    book.orders.filter {
                        it.unit.account == account && (unitId == null || it.unit.id == unitId) &&
                            (!notTraded || it.pending)
                    }.map { book.orderJson(it) }
                })
            }
            "ReqQryTrade" -> list(synchronized(book) {
                book.trades.filter { it.order.unit.account == account && (unitId == null || it.order.unit.id == unitId) }
                    .map { book.tradeJson(it) }
            })
            "ReqOrderInsert" -> {
                val order = book.insert(account, session.id, body)
                // matched once the answer is out (the pushes wait for it)
                deferred.get()?.add(Runnable { book.match(order) })
                copy(book.orderJson(order), status("ACCEPTED", "报单已受理"))
            }
            "ReqOrderAction" -> {
                val order = book.cancel(account, body)
                copy(book.orderJson(order), ok()).put("orderActionRef", body.optString("orderActionRef"))
            }
            else -> null
        }
    }

    private fun ok() = status("SUCCESS", "")

    private fun fail(message: String) = status("FAIL", message).put("code", "FAIL")

    private fun status(status: String, message: String): JSONObject =
        JSONObject().put("status", status).put("code", status).put("message", message)

    private fun list(items: List<JSONObject>): JSONObject = ok().put("list", JSONArray(items))

    private fun copy(data: JSONObject, into: JSONObject): JSONObject {
        data.keys().forEach { into.put(it, data.get(it)) }
        return into
    }

    private fun push(account: TradeBook.Account, command: String, body: JSONObject) {
        sessions.filter { it.account == account }.forEach { session ->
            val send = Runnable { send(session, command, body) }
            deferred.get()?.add(send) ?: send.run()
        }
    }

    private fun send(session: Session, command: String, body: JSONObject) {
        val header = JSONObject().put("version", "1.0").put("command", command).put("uuid", "").put("ack", false)
        session.socket.send(JSONObject().put("header", header).put("body", body).toString())
    }
}
