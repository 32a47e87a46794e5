package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Data
import com.zenvora.standin.stomp.StompSession
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * What AI connect changes in a run (kept in the Store under [KEY]): the user's PC quant client, the
 * remote-control tokens that bind a phone to it, the phones' live STOMP sessions, the message centre
 * and every command the phones sent.
 */
class AiConnectState {
    val pc = PcClient(Data.obj("aiconnect-pc"))

    val tokens: MutableList<RcToken> = CopyOnWriteArrayList()

    /** A phone's STOMP session and the token it connected to the PC client with. */
    val attached = ConcurrentHashMap<StompSession, RcToken>()

    /** The command packets the phones sent to /api/remote-control, oldest first. */
    val commands: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** The message centre: the shared messages, and those posted to one user ("userId"). */
    val messages: MutableList<JSONObject> = CopyOnWriteArrayList(Data.list("aiconnect-messages"))

    /** The sessions connected to the PC client through a token still enabled. */
    fun liveSessions(): List<StompSession> = attached.filter { it.value.status == RcToken.ENABLED }.keys.toList()

    companion object {
        const val KEY = "aiconnect"
    }
}

/**
 * A phone bound to the PC client: [token] is the rc token the phone sends with each command,
 * [loginCredential] what the PC client's user login takes. A newer binding of the same PC client
 * or phone disables it.
 */
class RcToken(
    val token: String,
    val userId: String,
    val controllerDeviceId: String,
    val controlledDeviceId: String,
    val loginCredential: String,
    val tradingAccount: String,
    val version: String
) {
    val createTime = System.currentTimeMillis()

    @Volatile
    var updateTime = createTime

    @Volatile
    var status = ENABLED

    fun toJson(): JSONObject = JSONObject()
        .put("controlledDeviceId", controlledDeviceId).put("controllerDeviceId", controllerDeviceId)
        .put("loginCredential", loginCredential).put("createTime", createTime).put("status", status)
        .put("token", token).put("tradingAccount", tradingAccount).put("updateTime", updateTime)
        .put("userId", userId).put("version", version)

    companion object {
        const val ENABLED = "ENABLED"
        const val DISABLED = "DISABLED"
    }
}

/**
 * The quant client on the user's PC as the phone sees it through the remote-control server: its
 * login state (UNLOGIN, USER-LOGINED, TRADE-LOGINED; OFFLINE while [online] is false), its trading
 * account with the strategies, positions and fund of aiconnect-pc.json, each strategy's take-profit
 * and stop-loss, signals and indicator. [versionLevel] v1 runs one strategy at a time on the trading
 * account, v2 one asset unit per strategy. The QR code it shows carries its device id and a token
 * that one binding uses up.
 */
class PcClient(data: JSONObject) {
    val deviceId: String = data.getString("deviceId")
    val version: String = data.getString("version")
    val tradingAccount: String = data.getString("tradingAccount")

    @Volatile
    var versionLevel: String = data.getString("versionLevel")

    @Volatile
    var online = true

    @Volatile
    var state = UNLOGIN

    /** Whether the client keeps the trading password, so that a remote trade login can succeed (a test sets it). */
    @Volatile
    var rememberTradePassword = false

    @Volatile
    var qrToken: String = newQrToken()
        private set

    val fund: JSONObject = data.getJSONObject("fund")
    val strategies: List<JSONObject> = data.getJSONArray("strategies").let { a -> List(a.length()) { a.getJSONObject(it) } }
    val positions: MutableList<JSONObject> = data.getJSONArray("positions").let { a -> MutableList(a.length()) { a.getJSONObject(it) } }
    val tpsl: JSONObject = data.getJSONObject("tpsl")
    val signals: JSONObject = data.getJSONObject("signals")
    val indicators: JSONObject = data.getJSONObject("indicators")

    /** Automatic opening: of the trading account (v1), of each strategy's asset unit (v2). */
    @Volatile
    var enableOpenPosition = false
    val unitOpenPosition = ConcurrentHashMap<String, Boolean>()

    /** The strategy the trading account last ran (v1). */
    @Volatile
    var currentStrategyId: String = strategies.last().getString("id")

    /** The orders the client placed for the phone, oldest first. */
    val orders: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** A binding used the QR code: the client shows a new one. */
    fun renewQrCode() {
        qrToken = newQrToken()
    }

    fun strategy(id: String?): JSONObject? = strategies.firstOrNull { it.getString("id") == id }

    fun isRunning(strategy: JSONObject) = strategy.getString("status") == RUNNING

    fun shownState(): String = if (online) state else OFFLINE

    /** The device state the server reports on connect: {controlledDeviceState, ...Version, ...VersionLevel}. */
    fun deviceState(): JSONObject = JSONObject().put("controlledDeviceState", shownState())
        .put("controlledDeviceVersion", version).put("controlledDeviceVersionLevel", versionLevel)

    /** A restart stops every strategy and leaves the client connected but with no user logged in. */
    @Synchronized
    fun restart() {
        strategies.forEach { it.put("status", PAUSED) }
        state = UNLOGIN
        online = true
    }

    /**
     * Places an order; null when done, else why not. An opening order adds to (or starts) the
     * position of its direction at the average price; a closing order in one direction closes the
     * position held in the other.
     */
    @Synchronized
    fun placeOrder(order: JSONObject): String? {
        val instrumentId = order.optString("instrumentId")
        val direction = order.optString("direction")
        val offset = order.optString("offset")
        val volume = order.optString("volume").toIntOrNull()
        val price = order.optString("price").toBigDecimalOrNull()
        if (state != TRADE_LOGINED) return "交易账号未登录"
        if (strategy(order.optString("instanceId")) == null) return "策略不存在"
        if (instrumentId.isEmpty()) return "合约代码为空"
        if (direction != LONG && direction != SHORT) return "买卖方向无效"
        if (volume == null || volume <= 0) return "委托数量无效"
        if (price == null || price.signum() <= 0) return "委托价格无效"
        when (offset) {
            "OPEN" -> {
                val held = positions.firstOrNull { it.getString("instrumentId") == instrumentId && it.getString("direction") == direction }
                if (held == null) {
                    positions.add(JSONObject().put("direction", direction).put("exchangeId", order.optString("exchangeId"))
                        .put("instrumentId", instrumentId).put("instrumentName", instrumentId).put("profit", 0.0)
                        .put("price", price.toPlainString()).put("frozen", 0).put("volume", volume))
                } else {
                    val heldVolume = held.getInt("volume")
                    val average = (BigDecimal(held.getString("price")) * BigDecimal(heldVolume) + price * BigDecimal(volume))
                        .divide(BigDecimal(heldVolume + volume), 2, RoundingMode.HALF_UP)
                    held.put("volume", heldVolume + volume).put("price", average.toPlainString())
                }
            }
            "CLOSE" -> {
                val heldDirection = if (direction == LONG) SHORT else LONG
                val held = positions.firstOrNull { it.getString("instrumentId") == instrumentId && it.getString("direction") == heldDirection }
                val closable = held?.let { it.getInt("volume") - it.optInt("frozen") } ?: 0
                if (held == null || volume > closable) return "可平仓位不足"
                if (held.getInt("volume") == volume) positions.remove(held) else held.put("volume", held.getInt("volume") - volume)
            }
            else -> return "开平标识无效"
        }
        orders.add(JSONObject(order.toString()).put("orderRef", (orders.size + 1).toString()))
        return null
    }

    /** The account snapshot the client pushes: the trading account (v1) or its asset units (v2). */
    @Synchronized
    fun snapshot(): JSONObject {
        val body = JSONObject().put("controlLevel", versionLevel)
        if (versionLevel == "v2") {
            val units = JSONArray()
            strategies.forEachIndexed { index, strategy ->
                val id = strategy.getString("id")
                units.put(JSONObject().put("assetUnitAccount", "$tradingAccount-${index + 1}")
                    .put("enableOpenPosition", unitOpenPosition[id] ?: false).put("fund", fund).put("id", index + 1)
                    .put("name", "资产单元${index + 1}").put("type", strategy.getString("type"))
                    .put("strategyName", strategy.getString("name")).put("strategyStatus", strategy.getString("status"))
                    .put("positions", JSONArray(positions.filter { it.getString("instrumentId") == strategy.getString("contractCode") }))
                    .put("strategies", JSONArray().put(strategy)))
            }
            units.put(JSONObject().put("assetUnitAccount", "$tradingAccount-0").put("enableOpenPosition", false)
                .put("fund", fund).put("id", 0).put("name", "手动交易").put("type", "MANUAL")
                .put("positions", JSONArray()).put("strategies", JSONArray()))
            body.put("assetUnits", units)
        } else {
            val current = strategy(currentStrategyId) ?: strategies.first()
            body.put("tradingAccount", JSONObject().put("strategyId", current.getString("id"))
                .put("enableOpenPosition", enableOpenPosition).put("fund", fund)
                .put("strategyName", current.getString("name")).put("strategyStatus", current.getString("status"))
                .put("positions", JSONArray(positions)).put("strategies", JSONArray(strategies)))
        }
        return JSONObject(body.toString())
    }

    companion object {
        const val UNLOGIN = "UNLOGIN"
        const val USER_LOGINED = "USER-LOGINED"
        const val TRADE_LOGINED = "TRADE-LOGINED"
        const val OFFLINE = "OFFLINE"
        const val RUNNING = "RUNNING"
        const val PAUSED = "PAUSED"
        const val LONG = "LONG"
        const val SHORT = "SHORT"

        private fun newQrToken() = "qr-" + UUID.randomUUID().toString().replace("-", "").take(16)
    }
}
