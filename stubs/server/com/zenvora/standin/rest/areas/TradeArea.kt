package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.ReplyException
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.trade.TradeBook
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * The trade REST server (RetrofitManager.tradeModel, base URL TRADE_BASE_URL) on the same books as
 * the trade gateway stand-in ([TradeBook]): an asset unit's positions, orders placed over REST
 * (entrustments) and their status, take-profit/stop-loss orders, trading logs, the settlement
 * statement, the trading password and the default unit; a strategy's trading logs and positions;
 * the exception server (the account's state, its exceptions and their solutions, which a test adds
 * to the account: the user confirms one and it closes them); the agreements (agreements.json). A
 * unit is reachable only by the app user whose phone its trading account is bound to.
 */
object TradeArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.get(Server.TRADE, "my-account-units/{unit-id}/positions", ::positions)
        routes.post(Server.TRADE, "my-account-units/{unit-id}/entrustments", ::entrust)
        routes.get(Server.TRADE, "my-account-units/{unit-id}/entrustments/{id}", ::entrustment)
        routes.get(Server.TRADE, "my-account-units/{unit-id}/take-profit-or-stop-loss", ::stopOrders)
        routes.post(Server.TRADE, "my-account-units/{unit-id}/take-profit-or-stop-loss", ::createStopOrder)
        routes.put(Server.TRADE, "my-account-units/{unit-id}/take-profit-or-stop-loss", ::modifyStopOrder)
        routes.delete(Server.TRADE, "my-account-units/{unit-id}/take-profit-or-stop-loss", ::deleteStopOrder)
        routes.get(Server.TRADE, "my-account-units/{unit-id}/trading-logs-date", ::tradingLogDates)
        routes.get(Server.TRADE, "my-account-units/{unit-id}/trading-logs", ::tradingLogs)
        routes.get(Server.TRADE, "my-account-units/{unit-id}/last-settlement", ::settlement)
        routes.put(Server.TRADE, "my-account-units/{unit-id}/last-settlement/confirm", ::confirmSettlement)
        routes.put(Server.TRADE, "my-account-units/{unit-id}/password", ::password)
        routes.put(Server.TRADE, "my-account-units/default", ::defaultUnit)
        routes.get(Server.BASE, "strategies/{strategy-id}/trading-logs", ::strategyTradingLogs)
        routes.get(Server.EXCEPTION, "mine/trading-account", ::accountState)
        routes.get(Server.EXCEPTION, "mine/exceptions", ::exceptions)
        routes.get(Server.EXCEPTION, "mine/exception-solutions", ::pendingSolution)
        routes.get(Server.EXCEPTION, "mine/exception-solutions/{id}") { Reply.ok(solution(it)) }
        routes.put(Server.EXCEPTION, "mine/exception-solutions/{id}", ::confirmSolution)
        routes.get(Server.BASE, "strategies/{strategy-id}/positions", ::strategyPositions)
        routes.get(Server.BASE, "public/agreements/{id}") {
            Reply.ok(Data.obj("agreements").optJSONObject(it.path("id")) ?: throw it.notFound("协议不存在"))
        }
    }

    private fun book(call: Call) = TradeBook.of(call.store)

    /** The unit of the path, if the signed-in user's trading account holds it. */
    private fun unit(call: Call): TradeBook.TradeUnit {
        val user = call.requireUser()
        val unit = book(call).unit(call.path("unit-id"))
        if (unit == null || unit.account.phone != user.phone) throw call.notFound("资产单元不存在")
        return unit
    }

    /** The {"code","message"} answer of the unit's write operations. */
    private fun result(code: String, message: String) = Reply.ok(JSONObject().put("code", code).put("message", message))

    private fun positions(call: Call): Reply {
        val unit = unit(call)
        val subjectId = call.query("subjectId")
        val direction = call.query("direction")
        val list = book(call).restPositions(unit).filter {
            (subjectId == null || it.getString("subjectId") == subjectId) &&
                (direction == null || it.getString("direction") == direction)
        }
        return Reply.page(list, 0, list.size)
    }

    /** An order over REST: direction is the position's (LONG/SHORT), operation Open, Close or CloseToday. */
    private fun entrust(call: Call): Reply {
        val unit = unit(call)
        val body = call.json()
        val operation = body.optString("operation")
        val long = body.optString("direction") == "LONG"
        val buy = if (operation == "Open") long else !long
        val book = book(call)
        return try {
            val order = book.place(unit, 0, "", body.optString("code"), body.optString("market"),
                if (buy) "Buy" else "Sell", operation, if (body.optString("bidType") == "MARKET") "Market" else "Limit",
                body.optDouble("price", 0.0), body.optInt("quantity"))
            book.match(order)
            Reply.ok(JSONObject().put("code", "SUCCESS").put("message", "委托已发出")
                .put("data", JSONObject().put("id", order.orderSysId.toLong()).put("accountUnitId", unit.id.toInt())
                    .put("subjectId", book.subjectId(order.exchangeId, order.instrumentId))
                    .put("direction", body.optString("direction")).put("operation", operation)
                    .put("price", order.price).put("quantity", order.volume).put("status", "ENTRUSTING")))
        } catch (e: TradeBook.Refused) {
            result("FAIL", e.message ?: "")
        }
    }

    private fun entrustment(call: Call): Reply {
        val unit = unit(call)
        val book = book(call)
        val id = call.path("id")
        val order = synchronized(book) { book.orders.firstOrNull { it.unit == unit && it.orderSysId == id } }
            ?: throw call.notFound("委托不存在")
        val status = when (order.status) {
            "Traded" -> "DEAL"
            "Canceled" -> "CANCEL"
            else -> "ENTRUSTING"
        }
        return Reply.ok(JSONObject().put("id", id.toLong())
            .put("subjectId", book.subjectId(order.exchangeId, order.instrumentId)).put("subjectName", order.instrumentId)
            .put("direction", if (order.direction == "Buy") "LONG" else "SHORT").put("operation", order.offsetFlag)
            .put("quantity", order.volume).put("deal", order.tradeVolume).put("cancel", order.cancelVolume)
            .put("status", status).put("messages", order.errorMsg).put("price", order.price)
            .put("entrustTime", order.insertTime))
    }

    private fun stopOrders(call: Call): Reply {
        val unit = unit(call)
        val status = call.query("status")
        val book = book(call)
        val list = synchronized(book) {
            unit.stopOrders.filter { status == null || it.status == status }.sortedByDescending { it.updateTime }
                .map { book.stopOrderJson(it) }
        }
        return Reply.page(list, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }

    private class StopRequest(val subjectId: String, val instrumentId: String, val direction: String, val type: String,
                              val price: Double, val quantity: Int, val ttl: String)

    private fun stopRequest(call: Call): StopRequest {
        val body = call.json()
        val subjectId = body.optString("subjectId")
        val parts = subjectId.split(".")
        if (parts.size < 3) throw call.bad("subjectId is not a subject")
        val type = body.optString("type")
        if (type != "STOP_LOSS" && type != "TAKE_PROFIT") throw call.bad("type must be STOP_LOSS or TAKE_PROFIT")
        val direction = body.optString("direction")
        if (direction != "LONG" && direction != "SHORT") throw call.bad("direction must be LONG or SHORT")
        return StopRequest(subjectId, parts[2], direction, type, body.optDouble("price", 0.0), body.optInt("quantity"),
            body.optString("ttl", "DAY"))
    }

    /** What keeps a take-profit/stop-loss order from being set: its trigger on the wrong side, lots not held. */
    private fun stopRefusal(book: TradeBook, unit: TradeBook.TradeUnit, request: StopRequest): String? {
        val position = book.restPositions(unit)
            .firstOrNull { it.getString("subjectId") == request.subjectId && it.getString("direction") == request.direction }
            ?: return "没有该持仓"
        if (request.quantity <= 0 || request.quantity > position.getInt("available")) return "委托手数超出可平手数"
        val last = position.getDouble("lsPrice")
        val above = (request.direction == "LONG") == (request.type == "TAKE_PROFIT")
        if (if (above) request.price <= last else request.price >= last) {
            return if (request.type == "TAKE_PROFIT") "止盈价设置有误" else "止损价设置有误"
        }
        return null
    }

    private fun createStopOrder(call: Call): Reply {
        val unit = unit(call)
        val request = stopRequest(call)
        val book = book(call)
        synchronized(book) {
            stopRefusal(book, unit, request)?.let { return result("FAIL", it) }
            if (unit.stopOrders.any { it.status == "ENABLED" && it.subjectId == request.subjectId &&
                    it.direction == request.direction && it.type == request.type }) {
                return result("FAIL", "该持仓已有未触发的${label(request.type)}委托，请修改")
            }
            unit.stopOrders += TradeBook.StopOrder(book.nextId(), unit, request.subjectId, request.instrumentId,
                request.type, request.direction, request.price, request.quantity, request.ttl, System.currentTimeMillis())
        }
        return result("SUCCESS", "${label(request.type)}委托已提交")
    }

    private fun modifyStopOrder(call: Call): Reply {
        val unit = unit(call)
        val request = stopRequest(call)
        val book = book(call)
        synchronized(book) {
            val stop = unit.stopOrders.firstOrNull { it.status == "ENABLED" && it.subjectId == request.subjectId &&
                it.direction == request.direction && it.type == request.type }
                ?: return result("FAIL", "没有未触发的${label(request.type)}委托")
            stopRefusal(book, unit, request)?.let { return result("FAIL", it) }
            stop.price = request.price
            stop.quantity = request.quantity
            stop.ttl = request.ttl
            stop.updateTime = System.currentTimeMillis()
        }
        return result("SUCCESS", "${label(request.type)}委托已修改")
    }

    private fun deleteStopOrder(call: Call): Reply {
        val unit = unit(call)
        val book = book(call)
        val subjectId = call.query("subjectId")
        val direction = call.query("direction")
        val type = call.query("type")
        val cancelled = synchronized(book) {
            unit.stopOrders.filter {
                it.status == "ENABLED" && (subjectId == null || it.subjectId == subjectId) &&
                    (direction == null || it.direction == direction) && (type == null || it.type == type)
            }.onEach { it.status = "CANCELED"; it.updateTime = System.currentTimeMillis() }
        }
        if (cancelled.isEmpty()) return result("FAIL", "没有可撤销的委托")
        return result("SUCCESS", "撤销成功")
    }

    private fun label(type: String) = if (type == "TAKE_PROFIT") "止盈" else "止损"

    private fun tradingLogDates(call: Call): Reply {
        val unit = unit(call)
        val days = book(call).deals(unit).map { TradeBook.startOfDay(it.getLong("time")) }.distinct()
        return Reply.list(days.take(call.queryInt("limit", 7)))
    }

    private fun tradingLogs(call: Call): Reply {
        val unit = unit(call)
        val date = call.query("date") ?: throw call.bad("date is missing")
        val day = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)!!.time
        } catch (e: Exception) {
            throw call.bad("date is not yyyy-MM-dd")
        }
        val logs = book(call).deals(unit).filter { TradeBook.startOfDay(it.getLong("time")) == day }.map {
            JSONObject().put("id", it.getLong("id")).put("time", it.getLong("time")).put("content", logText(it))
        }
        return Reply.page(logs, call.queryInt("offset", 0), call.queryInt("limit", 10))
    }

    /** "买开 rb2501 3手，成交价 3300" */
    private fun logText(deal: JSONObject): String {
        val side = (if (deal.getString("direction") == "Buy") "买" else "卖") +
            (if (deal.getString("offsetFlag") == "Open") "开" else "平")
        return "$side ${deal.getString("instrumentId")} ${deal.getInt("volume")}手，成交价 ${deal.get("price")}"
    }

    private fun settlement(call: Call): Reply {
        val unit = unit(call)
        val book = book(call)
        val funds = book.funds(unit)
        val yesterday = TradeBook.startOfDay(System.currentTimeMillis()) - TradeBook.DAY
        val deals = book.deals(unit).filter { TradeBook.startOfDay(it.getLong("time")) == yesterday }
        val content = buildString {
            append("交易结算单\n")
            append("资金账号：${unit.account.accountId}    资产单元：${unit.name}\n")
            append("日期：${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(yesterday))}\n")
            append("上日结存：%.2f\n".format(funds.preBalance))
            append("平仓盈亏：%.2f\n".format(funds.closeProfit))
            append("手续费：%.2f\n".format(funds.commission))
            append("保证金占用：%.2f\n".format(funds.margin))
            append("成交明细：\n")
            if (deals.isEmpty()) append("无\n") else deals.forEach { append(logText(it)).append('\n') }
        }
        return Reply.ok(JSONObject().put("id", unit.id.toInt()).put("createTime", yesterday + TradeBook.DAY / 24 * 17)
            .put("date", yesterday).put("confirmed", unit.settlementConfirmed).put("content", content)
            .put("summary", "上日结存 %.2f".format(funds.preBalance)))
    }

    private fun confirmSettlement(call: Call): Reply {
        val unit = unit(call)
        if (unit.settlementConfirmed) return result("FAIL", "结算单已确认，无需重复确认")
        unit.settlementConfirmed = true
        return result("SUCCESS", "结算单已确认")
    }

    private fun password(call: Call): Reply {
        val unit = unit(call)
        val body = call.json()
        val newPassword = body.optString("newPassword")
        synchronized(book(call)) {
            if (body.optString("oldPassword") != unit.account.password) return result("FAIL", "原交易密码错误")
            if (newPassword.isEmpty() || newPassword != body.optString("confirmPassword")) {
                return result("FAIL", "两次密码输入不一致")
            }
            unit.account.password = newPassword
        }
        return result("SUCCESS", "交易密码修改成功")
    }

    private fun defaultUnit(call: Call): Reply {
        val user = call.requireUser()
        val id = call.json().opt("id")?.toString() ?: throw call.bad("id is missing")
        val unit = book(call).unit(id)
        if (unit == null || unit.account.phone != user.phone) throw call.notFound("资产单元不存在")
        unit.account.defaultUnitId = unit.id
        return result("SUCCESS", "已设为默认账户")
    }

    /** The asset unit that runs the path's strategy-id; 404 when none does. */
    private fun strategyUnit(call: Call, book: TradeBook): TradeBook.TradeUnit {
        val strategyId = call.pathInt("strategy-id")
        return book.accounts.flatMap { it.units }.firstOrNull { it.strategyId == strategyId && strategyId != 0 }
            ?: throw call.notFound("策略不存在")
    }

    /** A strategy's deals in the period (WEEKLY, MONTHLY, 3MONTHLY; empty: all), newest first. */
    private fun strategyTradingLogs(call: Call): Reply {
        call.requireUser()
        val book = book(call)
        val unit = strategyUnit(call, book)
        val days = when (call.query("period")) {
            "WEEKLY" -> 7
            "MONTHLY" -> 30
            "3MONTHLY" -> 90
            else -> null
        }
        val since = days?.let { System.currentTimeMillis() - it * TradeBook.DAY } ?: 0L
        val list = book.deals(unit).filter { it.getLong("time") >= since }.map {
            val buy = it.getString("direction") == "Buy"
            JSONObject().put("id", it.getLong("id")).put("market", it.getString("exchangeId"))
                .put("name", it.getString("instrumentId")).put("code", it.getString("instrumentId"))
                .put("type", "FUTURE").put("quantity", it.getInt("volume"))
                .put("direction", if (buy) "LONG" else "SHORT").put("opType", it.getString("offsetFlag"))
                .put("operation", it.getString("offsetFlag")).put("dealPrice", it.get("price").toString())
                .put("price", it.get("price").toString()).put("position", 0).put("opTime", it.getLong("time"))
        }
        return Reply.page(list, call.queryInt("offset", 0), call.queryInt("limit", 20))
    }

    /**
     * The trading account of the exception server's user, whom the token from my-jwt names (the app
     * sends it as _token there); null when the user's phone has none. Any other token is answered 401.
     */
    private fun exceptionAccount(call: Call): TradeBook.Account? {
        val user = call.query("_token")?.let { call.store.accountOfTradeToken(it) } ?: throw ReplyException(Reply.unauthorized())
        return book(call).accounts.firstOrNull { it.phone == user.phone }
    }

    /** The state of the user's trading account: normal ("0") while no exception is open; nothing without an account. */
    private fun accountState(call: Call): Reply {
        val account = exceptionAccount(call) ?: return Reply.ok()
        val normal = synchronized(book(call)) { account.exceptions.isEmpty() }
        return Reply.ok(JSONObject().put("account", account.accountId).put("accountStatus", if (normal) "0" else "1")
            .put("tradingAccount", if (normal) "NORMAL" else "EXCEPTION"))
    }

    /** The account's open exceptions; nothing when there are none. */
    private fun exceptions(call: Call): Reply {
        val account = exceptionAccount(call) ?: return Reply.ok()
        val open = synchronized(book(call)) { account.exceptions.toList() }
        if (open.isEmpty()) return Reply.ok()
        return Reply.ok(JSONObject().put("account", account.accountId).put("exceptions", JSONArray(open)))
    }

    /** The newest solution still waiting for the user's confirmation; nothing when none waits. */
    private fun pendingSolution(call: Call): Reply {
        val account = exceptionAccount(call) ?: return Reply.ok()
        return Reply.ok(synchronized(book(call)) { account.solutions.lastOrNull { it.optString("solutionStatus") == "SUBMITTED" } })
    }

    private fun solution(call: Call): JSONObject {
        val account = exceptionAccount(call)
        val id = call.path("id")
        return synchronized(book(call)) { account?.solutions?.firstOrNull { it.optString("solutionId") == id } }
            ?: throw call.notFound("处置方案不存在")
    }

    /** The user confirms a submitted solution: it is carried out, and the exceptions it names are closed. */
    private fun confirmSolution(call: Call): Reply {
        val solution = solution(call)
        val account = exceptionAccount(call)!!
        synchronized(book(call)) {
            if (solution.optString("solutionStatus") != "SUBMITTED") return Reply.error("409", "该方案已确认")
            val handled = solution.optJSONArray("exceptions")?.let { a -> List(a.length()) { a.optJSONObject(it)?.optString("id") } }.orEmpty()
            account.exceptions.removeAll { it.optString("id") in handled }
            solution.put("solutionStatus", "CONFIRMED").put("resultStatus", "SUCCESS")
        }
        return Reply.ok(solution)
    }

    /** The positions of a strategy's asset unit (CurrentPositionFragment's PositionInfo). */
    private fun strategyPositions(call: Call): Reply {
        call.requireUser()
        val book = book(call)
        val unit = strategyUnit(call, book)
        // holdProfits as the screen counts it: (last - average) x lots x multiplier, whatever the direction
        val list = book.restPositions(unit).mapIndexed { i, it ->
            val profit = it.getDouble("holdingProfit")
            JSONObject().put("id", i + 1).put("code", it.getString("inst")).put("contract", it.getString("inst"))
                .put("name", it.getString("subjectName")).put("market", it.getString("market"))
                .put("direction", it.getString("direction")).put("quantity", it.getInt("quantity"))
                .put("averagePrice", it.getDouble("averagePrice")).put("openPrice", it.getDouble("averagePrice").toString())
                .put("volMul", it.getInt("volMul")).put("holdProfits", if (it.getString("direction") == "LONG") profit else -profit)
        }
        return Reply.page(list, 0, list.size)
    }
}
