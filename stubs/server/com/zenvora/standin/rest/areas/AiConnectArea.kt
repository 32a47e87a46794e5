package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import com.zenvora.standin.stomp.StompSession
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * AI connect: the remote-control server and the PC quant client behind it (STOMP at stomp_api's
 * /stomp), the rc tokens that bind the phone to the PC client (qzx_api mine/remote-control/rc-tokens)
 * and the message centre (qzx_api mine/messages, mine/messages/count).
 *
 * Over STOMP the phone sends command packets {token, command, uuid, data} to /api/remote-control;
 * the answers and the PC client's events come as {type, body} on /private/remote-control: a
 * "rc.rsp.<command>" answer, "rc.event.*" events (logins, strategy start/pause, automatic opening,
 * strategy logs), and the account snapshot "rc.event.account-snapshot", pushed every second while
 * the client is logged in to trading and at once after each change. Only a phone connected with an
 * enabled token of its user commands the client.
 */
object AiConnectArea : ServerStandIn.Area {
    private const val COMMANDS = "/api/remote-control"
    private const val PUSH = "/private/remote-control"
    const val QR_CODE_INVALID = "410"

    override fun register(routes: Routes) {
        routes.get(Server.STOMP, "stomp", ::stomp)
        routes.get(Server.QZX, "mine/remote-control/rc-tokens", ::bindState)
        routes.post(Server.QZX, "mine/remote-control/rc-tokens", ::bind)
        routes.get(Server.QZX, "mine/messages", ::messages)
        routes.get(Server.QZX, "mine/messages/count", ::messageCount)
        startSnapshots()
    }

    /** This run's AI connect state (its PC client, tokens, sessions, commands, messages). */
    fun state(store: Store = ServerStandIn.store): AiConnectState = store.area(AiConnectState.KEY) { AiConnectState() }

    /**
     * The phone [controllerDeviceId] of [userId] bound to the PC client as an earlier scan left it,
     * the client now in [pcState] (no user logged in to it by default).
     */
    fun bound(userId: String, controllerDeviceId: String, pcState: String = PcClient.UNLOGIN): RcToken {
        val state = state()
        val pc = state.pc
        val token = RcToken("rc-" + UUID.randomUUID(), userId, controllerDeviceId, pc.deviceId,
            "cred-" + UUID.randomUUID().toString().take(8), pc.tradingAccount, pc.version)
        state.tokens.add(token)
        pc.state = pcState
        return token
    }

    // region REST

    /** The phone's binding ({controllerDeviceId}): its latest rc token, or null when it has none. */
    private fun bindState(call: Call): Reply {
        val user = call.requireUser()
        val device = call.query("controllerDeviceId")?.takeIf { it.isNotEmpty() } ?: throw call.bad("controllerDeviceId is missing")
        val token = state(call.store).tokens.lastOrNull { it.userId == user.id && it.controllerDeviceId == device }
        return Reply.ok(token?.toJson())
    }

    /**
     * Binds the phone {deviceId} to the PC client whose QR code gave {authToken}: a new rc token,
     * and a new credential for the client's user login. Earlier bindings of this client or phone
     * are disabled (a phone still connected with one is told so). A QR code already used or
     * replaced answers 410.
     */
    private fun bind(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        val device = body.optString("deviceId").takeIf { it.isNotEmpty() } ?: throw call.bad("deviceId is missing")
        val state = state(call.store)
        val pc = state.pc
        synchronized(pc) {
            if (body.optString("authToken") != pc.qrToken) return Reply.error(QR_CODE_INVALID, "二维码已失效，请刷新电脑端的二维码后重新扫描")
            pc.renewQrCode()
            for (old in state.tokens) {
                if (old.status == RcToken.ENABLED && (old.controlledDeviceId == pc.deviceId || old.controllerDeviceId == device)) {
                    disable(state, old)
                }
            }
            val token = RcToken("rc-" + UUID.randomUUID(), user.id, device, pc.deviceId,
                "cred-" + UUID.randomUUID().toString().take(8), pc.tradingAccount, pc.version)
            state.tokens.add(token)
            pc.state = PcClient.UNLOGIN
            return Reply.ok(JSONObject().put("tradingAccount", token.tradingAccount).put("version", token.version)
                .put("loginCredential", token.loginCredential).put("rcToken", token.token))
        }
    }

    private fun disable(state: AiConnectState, token: RcToken) {
        token.status = RcToken.DISABLED
        token.updateTime = System.currentTimeMillis()
        for ((session, used) in state.attached) {
            if (used !== token) continue
            state.attached.remove(session)
            push(session, "rc.command", JSONObject().put("command", "disconnect")
                .put("data", JSONObject().put("message", "您的电脑端已被其他设备绑定，当前连接已断开")))
        }
    }

    /**
     * The user's messages of {type} ({direction} "earlier": created before {t}, newest first;
     * "newer": after it), {offset} and {limit} a page.
     */
    private fun messages(call: Call): Reply {
        val found = userMessages(call).sortedByDescending { it.getLong("createTime") }
        val offset = call.queryInt("offset", 0)
        val limit = call.queryInt("limit", 10)
        if (offset < 0 || limit < 0) throw call.bad("offset and limit must not be negative")
        return Reply.list(found.drop(offset).take(limit))
    }

    /** How many of the user's messages of {type} lie in {direction} of {t}. */
    // a guest (the app asks at start, signed in or not) has no messages
    private fun messageCount(call: Call): Reply =
        Reply.ok(JSONObject().put("count", if (call.user == null) 0 else userMessages(call).size))

    private fun userMessages(call: Call): List<JSONObject> {
        val user = call.requireUser()
        val type = call.query("type")?.takeIf { it.isNotEmpty() }
        val time = call.queryLong("t") ?: 0L
        val earlier = when (call.query("direction") ?: "earlier") {
            "earlier" -> true
            "newer" -> false
            else -> throw call.bad("direction is earlier or newer")
        }
        return state(call.store).messages.filter { message ->
            val created = message.getLong("createTime")
            (type == null || message.optString("type") == type) &&
                (!message.has("userId") || message.getString("userId") == user.id) &&
                (if (earlier) created < time else created > time)
        }.map { JSONObject(it.toString()).apply { remove("userId") } }
    }

    // endregion

    // region STOMP

    private fun stomp(call: Call): Reply {
        if (!"websocket".equals(call.header("Upgrade"), ignoreCase = true)) return Reply.httpError(400, "a WebSocket upgrade is expected")
        return Reply.webSocket(StompSession(RemoteControl(state(call.store))))
    }

    /** Sends {type, body} to the phone's /private/remote-control subscription. */
    private fun push(session: StompSession, type: String, body: JSONObject) {
        session.send(PUSH, JSONObject().put("type", type).put("body", body).toString())
    }

    private var snapshots: ScheduledFuture<*>? = null

    /** The PC client's snapshot every second to each phone connected while it is logged in to trading. */
    @Synchronized
    private fun startSnapshots() {
        if (snapshots != null) return
        snapshots = Executors.newSingleThreadScheduledExecutor { Thread(it, "aiconnect-stand-in-snapshots").apply { isDaemon = true } }
            .scheduleAtFixedRate({
                try {
                    if (ServerStandIn.isRunning) {
                        val state = ServerStandIn.store.area[AiConnectState.KEY] as? AiConnectState
                        if (state != null && state.pc.state == PcClient.TRADE_LOGINED && state.pc.online) {
                            state.liveSessions().forEach { push(it, "rc.event.account-snapshot", state.pc.snapshot()) }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 1, 1, TimeUnit.SECONDS)
    }

    /** The remote-control server for one phone's STOMP session, answering for the PC client. */
    private class RemoteControl(private val state: AiConnectState) : StompSession.Handler {
        private val pc get() = state.pc

        override fun onConnect(session: StompSession): String? =
            if (session.connectHeader("X-Principal").isNullOrEmpty()) "X-Principal is missing" else null

        override fun onClose(session: StompSession) {
            state.attached.remove(session)
        }

        override fun onSend(session: StompSession, destination: String, body: String) {
            if (destination != COMMANDS) return
            val packet = try {
                JSONObject(body)
            } catch (e: Exception) {
                return
            }
            state.commands.add(packet)
            val data = packet.optJSONObject("data") ?: JSONObject()
            val command = packet.optString("command")
            if (command == "connect") return connect(session, packet.optString("token"))
            val token = state.attached[session]
            if (token == null || token.status != RcToken.ENABLED || token.token != packet.optString("token")) return
            synchronized(pc) {
                when (command) {
                    "disconnect" -> {
                        state.attached.remove(session)
                        push(session, "rc.rsp.disconnect", JSONObject().put("status", "SUCCESS"))
                    }
                    "client-restart" -> restart()
                    "user-login" -> userLogin(token, data.optString("credential"))
                    "trade-login" -> tradeLogin()
                    "strategy-start" -> startOrPause(data.optString("instanceId"), true)
                    "strategy-pause" -> startOrPause(data.optString("instanceId"), false)
                    "strategy-open-pos-enable" -> openPosition(data.optString("instanceId"), true)
                    "strategy-open-pos-disable" -> openPosition(data.optString("instanceId"), false)
                    "strategy-order" -> order(session, data)
                    "strategy-tpsl" -> setProfitLoss(session, data)
                    "qry-strategy-tpsl" -> queryProfitLoss(session, data.optString("instanceId"))
                    "qry-strategy-indicator" -> queryIndicator(session, data.optString("instanceId"))
                    "qry-strategy-signal" -> querySignal(session, data.optString("instanceId"))
                }
            }
        }

        private fun connect(session: StompSession, rcToken: String) {
            val principal = session.connectHeader("X-Principal")
            val token = state.tokens.lastOrNull { it.token == rcToken && it.userId == principal }
            val answer = JSONObject()
            when {
                token == null -> answer.put("status", "FAIL").put("code", "INVALID_TOKEN").put("message", "连接令牌无效，请重新绑定电脑端")
                token.status != RcToken.ENABLED -> answer.put("status", "FAIL").put("code", "ILLEGAL_TOKEN_STATUS").put("message", "绑定已失效，请重新绑定电脑端")
                else -> {
                    state.attached[session] = token
                    answer.put("status", "SUCCESS").put("data", pc.deviceState())
                }
            }
            push(session, "rc.rsp.connect", answer)
            if (token != null && state.attached[session] === token && pc.shownState() == PcClient.TRADE_LOGINED) {
                push(session, "rc.event.account-snapshot", pc.snapshot())
            }
        }

        /** To every phone connected to the client. */
        private fun event(type: String, body: JSONObject = JSONObject()) {
            state.liveSessions().forEach { push(it, type, body) }
        }

        private fun snapshot() = event("rc.event.account-snapshot", pc.snapshot())

        private fun log(instanceId: String, level: String, content: String) = event("rc.event.strategy-log",
            JSONObject().put("instanceId", instanceId).put("level", level).put("content", content).put("createTime", System.currentTimeMillis()))

        private fun restart() {
            pc.restart()
            event("rc.event.client-started", pc.deviceState())
            event("rc.event.client-connected", pc.deviceState().put("data", pc.deviceState()))
        }

        private fun userLogin(token: RcToken, credential: String) {
            if (credential.isNotEmpty() && credential == token.loginCredential) {
                if (pc.state == PcClient.UNLOGIN) pc.state = PcClient.USER_LOGINED
                event("rc.event.user-login-success", JSONObject().put("data", pc.deviceState()))
            } else {
                event("rc.event.user-login-fail", JSONObject().put("reason", "CREDENTIAL_INVALID").put("message", "登录凭证无效"))
            }
        }

        private fun tradeLogin() {
            when {
                pc.state == PcClient.UNLOGIN -> event("rc.event.trade-login-fail", JSONObject().put("reason", "UNLOGIN"))
                !pc.rememberTradePassword -> event("rc.event.trade-login-fail", JSONObject().put("reason", "CREDENTIAL_REQUIRED"))
                else -> {
                    pc.state = PcClient.TRADE_LOGINED
                    event("rc.event.trade-login-success", JSONObject().put("data", pc.deviceState()))
                    snapshot()
                }
            }
        }

        private fun startOrPause(instanceId: String, start: Boolean) {
            val strategy = pc.strategy(instanceId)
            val failure = when {
                strategy == null -> "策略不存在"
                pc.state != PcClient.TRADE_LOGINED -> "交易账号未登录"
                start && pc.isRunning(strategy) -> "策略已在运行"
                !start && !pc.isRunning(strategy) -> "策略未在运行"
                start && pc.versionLevel == "v1" && pc.strategies.any { pc.isRunning(it) } -> "当前有策略正在运行"
                else -> null
            }
            val type = if (start) "strategy-start" else "strategy-pause"
            if (failure != null) {
                event("rc.event.$type-fail", JSONObject().put("instanceId", instanceId).put("reason", failure))
                return
            }
            strategy!!.put("status", if (start) PcClient.RUNNING else PcClient.PAUSED)
            if (start) pc.currentStrategyId = instanceId
            event("rc.event.$type-success", JSONObject().put("instanceId", instanceId))
            log(instanceId, "INFO", if (start) "策略开始运行" else "策略已暂停")
            snapshot()
        }

        private fun openPosition(instanceId: String, enable: Boolean) {
            if (pc.strategy(instanceId) == null) {
                event("rc.event.strategy-open-pos-${if (enable) "enable" else "disable"}-fail",
                    JSONObject().put("instanceId", instanceId).put("reason", "策略不存在"))
                return
            }
            if (pc.versionLevel == "v2") pc.unitOpenPosition[instanceId] = enable else pc.enableOpenPosition = enable
            event(if (enable) "rc.event.strategy-open-pos-enabled" else "rc.event.strategy-open-pos-disabled",
                JSONObject().put("instanceId", instanceId))
            snapshot()
        }

        private fun order(session: StompSession, data: JSONObject) {
            val refused = pc.placeOrder(data)
            val instanceId = data.optString("instanceId")
            if (refused != null) {
                push(session, "rc.rsp.strategy-order", JSONObject().put("status", "FAIL").put("code", "REJECTED").put("message", refused))
                log(instanceId, "ERROR", "委托失败：$refused")
                return
            }
            push(session, "rc.rsp.strategy-order", JSONObject().put("status", "SUCCESS").put("code", "ACCEPTED")
                .put("data", JSONObject(pc.orders.last().toString())))
            log(instanceId, "INFO", "委托成功：${data.optString("instrumentId")} ${data.optString("offset")} ${data.optString("direction")} ${data.optString("volume")}手 @${data.optString("price")}")
            snapshot()
        }

        private fun setProfitLoss(session: StompSession, data: JSONObject) {
            val instanceId = data.optString("instanceId")
            val current = pc.tpsl.optJSONObject(instanceId)
            val profit = data.optString("takeProfitPrice").toBigDecimalOrNull()
            val loss = data.optString("stopLossPrice").toBigDecimalOrNull()
            val min = current?.optString("minstoploss")?.toBigDecimalOrNull()
            val max = current?.optString("maxstoploss")?.toBigDecimalOrNull()
            val failure = when {
                pc.strategy(instanceId) == null || current == null -> "该策略不支持止盈止损"
                profit == null || profit.signum() <= 0 -> "止盈数值无效"
                loss == null || (min != null && loss < min) || (max != null && loss > max) -> "止损点位超出可设置范围"
                else -> null
            }
            if (failure != null) {
                push(session, "rc.rsp.strategy-tpsl", JSONObject().put("status", "FAIL").put("message", failure))
                return
            }
            current!!.put("takeProfitPrice", data.optString("takeProfitPrice")).put("stopLossPrice", data.optString("stopLossPrice"))
            push(session, "rc.rsp.strategy-tpsl", JSONObject().put("status", "SUCCESS").put("message", "设置成功"))
        }

        private fun queryProfitLoss(session: StompSession, instanceId: String) {
            val current = pc.tpsl.optJSONObject(instanceId)
            val answer = JSONObject().put("status", if (current == null) "FAIL" else "SUCCESS")
            if (current != null) answer.put("data", JSONObject(current.toString()).put("instanceId", instanceId.toInt()))
            push(session, "rc.rsp.qry-strategy-tpsl", answer)
        }

        private fun queryIndicator(session: StompSession, instanceId: String) {
            val indicator = pc.indicators.optJSONObject(instanceId)
            val answer = JSONObject().put("status", "SUCCESS")
            if (indicator != null) answer.put("data", JSONObject(indicator.toString()).put("strategyId", instanceId))
            push(session, "rc.rsp.qry-strategy-indicator", answer)
        }

        private fun querySignal(session: StompSession, instanceId: String) {
            val signals = pc.signals.optJSONArray(instanceId) ?: JSONArray()
            push(session, "rc.rsp.qry-strategy-signal", JSONObject().put("status", "SUCCESS")
                .put("data", JSONObject().put("strategyId", instanceId).put("data", JSONArray(signals.toString()))))
        }
    }

    // endregion
}
