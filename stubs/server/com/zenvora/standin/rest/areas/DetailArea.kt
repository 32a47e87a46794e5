package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.ReplyException
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/**
 * The quote detail screen's servers: minute lines, K-lines and the day's ticks computed from the
 * bars of [DetailBars]; instrument facts, long/short rankings, members' rankings and warehouse
 * receipts (detail-products.json); the quant indicators of my-indicators (detail-indicators.json),
 * their free trials and their data on the indicator host; the triple-lock (fxsq) lines and signals.
 *
 * Entitlements: my-indicators grants an indicator only when the user's account holds it
 * (Store.Account.indicators) or a test approved its trial ([approveTrial]); a trial applied for in
 * the app stays PENDING. A private indicator's series goes only to such a user. The fxsq signals,
 * and the buy/sell signals of the fxsq lines, go only to a user with the triple lock or a running
 * triple-lock trial (Store.Account.tripleLock, tripleLockTrials). The user is the one the request's
 * _token names.
 */
object DetailArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.post(Server.QUOTE, "ctp/queryMinline", ::minuteLine)
        routes.post(Server.QUOTE, "ctp/queryMinKline") { kLines(it, day = false) }
        routes.post(Server.QUOTE, "ctp/queryDayKline") { kLines(it, day = true) }
        routes.get(Server.HQ_QUOTE, "ctp/queryDaySnapshot", ::daySnapshot)
        routes.get(Server.HQ, "ctp/queryDaySnapshot", ::daySnapshot)
        routes.get(Server.SOCKET, "ctp/queryZl", ::instrumentFacts)
        routes.get(Server.SOCKET, "ctp/queryLsIntRatio", ::longShortRatios)
        routes.get(Server.SOCKET, "ctp/queryBd", ::memberRankings)
        routes.get(Server.SOCKET, "ctp/queryCd", ::warehouseReceipts)
        routes.get(Server.BASE, "my-indicators", ::myIndicators)
        routes.post(Server.QZX, "public/trial-indicator", ::applyTrial)
        routes.get(Server.QZX, "qzx-indicator/indicators/fxsq/signals", ::tripleSignals)
        routes.get(Server.INDICATOR_STAGING, "indicators/{key}", ::indicatorSeries)
        routes.get(Server.INDICATOR_API, "indicator-service/indicators/fxsq/data-with-signals", ::tripleLines)
    }

    // ---- state: indicator trials by user id, then indicator code ---------------------------------

    /** A trial of an indicator: PENDING until approved, APPROVED until [expireTime] (ms). */
    class Trial(@Volatile var status: String, @Volatile var expireTime: Long?)

    private fun trials(user: Store.Account): MutableMap<String, Trial> =
        ServerStandIn.store.area("detail/indicator-trials") { ConcurrentHashMap<String, MutableMap<String, Trial>>() }
            .getOrPut(user.id) { ConcurrentHashMap() }

    /** As the operators do after checking an application: the trial runs [days] days from now. */
    fun approveTrial(user: Store.Account, code: String, days: Int) {
        trials(user)[code] = Trial("APPROVED", System.currentTimeMillis() + days * 86_400_000L)
    }

    fun trialOf(user: Store.Account, code: String): Trial? = trials(user)[code]

    // ---- quote data ---------------------------------------------------------------------------

    private const val APP_ID = "abcdefghijklmn"
    private const val APP_KEY = "1234567887654321"
    private const val SIGN_MAX_AGE_SECONDS = 300

    /** SIGN is "APPID:TIMESTAMP" in AES/ECB with the app key, Base64, URL-encoded; 5 minutes old at most. */
    fun requireSigned(call: Call) {
        val appId = call.header("APPID")
        val timestamp = call.header("TIMESTAMP")?.toLongOrNull()
        val sign = call.header("SIGN")
        val valid = try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(APP_KEY.toByteArray(StandardCharsets.UTF_8), "AES"))
            val signed = String(cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8"))), StandardCharsets.UTF_8)
            appId == APP_ID && timestamp != null && signed == "$APP_ID:$timestamp" &&
                abs(System.currentTimeMillis() / 1000 - timestamp) <= SIGN_MAX_AGE_SECONDS
        } catch (e: Exception) {
            false
        }
        if (!valid) throw ReplyException(Reply.quote(emptyList(), 403, "签名校验失败"))
    }

    /** The request of a quote call: the p query, or a body "p={...}". */
    private fun params(call: Call): JSONObject {
        val text = call.query("p") ?: call.bodyText.removePrefix("p=").let {
            if (it.startsWith("%7B", ignoreCase = true)) URLDecoder.decode(it, "UTF-8") else it
        }
        return try {
            JSONObject(text)
        } catch (e: Exception) {
            throw ReplyException(Reply.quote(emptyList(), 400, "p is not a JSON object"))
        }
    }

    private fun barsOf(inst: String?): DetailBars =
        DetailBars.of(inst) ?: throw ReplyException(Reply.quote(emptyList(), 404, "no contract $inst"))

    private val dayFormat = DateTimeFormatter.ofPattern("yyyyMMdd")

    private fun now() = System.currentTimeMillis() / 1000

    private fun envelope(inst: String, period: Int, tradingDay: String, rows: List<JSONObject>): Reply =
        Reply.json(
            JSONObject().put("errorCode", 0).put("errorMsg", "").put("Ei", inst).put("Period", period)
                .put("TrdDy", tradingDay).put("data", JSONArray(rows))
        )

    /** The minute line of the trading day under way: a row a minute begun so far (curVol the minute's volume, Vol the day's so far). */
    private fun minuteLine(call: Call): Reply {
        requireSigned(call)
        val bars = barsOf(params(call).optString("Ei"))
        val now = now()
        val day = bars.tradingDay(now)
        val c = bars.contract
        var volume = 0L
        var amount = 0.0
        val rows = bars.minuteBars(day, now).map { bar ->
            volume += bar.volume
            amount += bar.close * bar.volume
            bar.toJson(c, day.format(dayFormat), c.preClose, c.preSettle, DetailBars.round(amount / volume, c.decimals + 1))
                .put("Vol", volume)
        }
        return envelope(c.inst, 1, day.format(dayFormat), rows)
    }

    /**
     * K-lines, oldest first: Lmt bars before QryTm (Sort "lt"; 0 for the latest) out of the bars the
     * period keeps. Minute periods 1/5/15/30/60; day periods 1, 7, 30 (day, week, month).
     */
    private fun kLines(call: Call, day: Boolean): Reply {
        requireSigned(call)
        val p = params(call)
        val bars = barsOf(p.optString("Ei"))
        val periodText = p.optString("Period", "1")
        val period = if (day) mapOf("1" to "day", "7" to "week", "30" to "month")[periodText] else periodText
        val kept = period?.let { bars.kept(it, now()) }
            ?: throw ReplyException(Reply.quote(emptyList(), 400, "unknown period $periodText"))
        if (p.optString("Sort", "lt") != "lt") throw ReplyException(Reply.quote(emptyList(), 400, "Sort must be lt"))
        val page = page(kept, p.optLong("QryTm", 0), p.optInt("Lmt", 200))
        val c = bars.contract
        val rows = page.map { bar ->
            val previous = kept.getOrNull(kept.indexOf(bar) - 1)
            val preClose = previous?.close ?: bar.open
            bar.toJson(c, dayOf(bar.time), preClose, preClose, DetailBars.round((bar.high + bar.low + bar.close) / 3, c.decimals + 1))
        }
        return envelope(c.inst, periodText.toIntOrNull() ?: 0, bars.tradingDay(now()).format(dayFormat), rows)
    }

    private fun <T : DetailBars.Bar> page(bars: List<T>, before: Long, limit: Int): List<T> {
        if (limit < 0) throw ReplyException(Reply.quote(emptyList(), 400, "Lmt must not be negative"))
        val earlier = if (before > 0) bars.filter { it.time < before } else bars
        return earlier.takeLast(limit)
    }

    private fun dayOf(time: Long): String =
        java.time.Instant.ofEpochSecond(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate().format(dayFormat)

    private val remarks = listOf("多开", "空开", "多平", "空平", "多换", "空换")

    /**
     * The ticks of the trading day under way, oldest first: two a minute, numbered from 1. Seq 0
     * asks for the latest Lmt, another Seq for the Lmt before it.
     */
    private fun daySnapshot(call: Call): Reply {
        val p = params(call)
        val bars = barsOf(p.optString("Ei"))
        val now = now()
        val day = bars.tradingDay(now)
        val ticks = ArrayList<JSONObject>()
        for (minute in bars.minutesOf(day)) {
            for (second in listOf(15L, 45L)) {
                val time = minute + second
                if (time > now) break
                val key = time / 30
                ticks += JSONObject().put("Inst", bars.contract.inst).put("Seq", ticks.size + 1L).put("UpdTm", time)
                    .put("TrdDy", day.format(dayFormat)).put("LsPri", bars.price(time, now))
                    .put("CurVol", 1 + (bars.noise(key, 11) * 30).toInt())
                    .put("OpIntDif", (bars.noise(key, 12) * 21).toInt() - 10)
                    .put("Remark", remarks[(bars.noise(key, 13) * remarks.size).toInt()])
            }
        }
        val seq = p.optString("Seq", "0").toLongOrNull() ?: throw ReplyException(Reply.quote(emptyList(), 400, "Seq is not a number"))
        val limit = p.optString("Lmt", "20").toIntOrNull() ?: throw ReplyException(Reply.quote(emptyList(), 400, "Lmt is not a number"))
        val earlier = if (seq > 0) ticks.filter { it.getLong("Seq") < seq } else ticks
        return Reply.quote(earlier.takeLast(limit))
    }

    // ---- instrument facts, rankings, receipts (detail-products.json) ----------------------------

    private fun productData(product: String?): JSONObject? = Data.obj("detail-products").optJSONObject(product ?: "")

    /** The facts of a contract (资料): its product's terms with the contract's own code and dates. */
    private fun instrumentFacts(call: Call): Reply {
        val bars = DetailBars.of(params(call).optString("Ei")) ?: return Reply.quote(emptyList())
        val c = bars.contract
        val facts = productData(c.product)?.optJSONObject("facts") ?: return Reply.quote(emptyList())
        val month = c.inst.takeLastWhile { it.isDigit() }.takeLast(4).padStart(4, '0')
        val year = 2000 + month.take(2).toInt()
        val deliveryMonth = LocalDate.of(year, month.takeLast(2).toInt().coerceIn(1, 12), 1)
        val row = JSONObject(facts.toString())
            .put("TICKER_SYMBOL", c.inst).put("SEC_SHORT_NAME", c.name).put("EXCHANGE_CD", c.exchange)
            .put("LIST_DATE", deliveryMonth.minusMonths(12).withDayOfMonth(16).toString())
            .put("LAST_TRADE_DATE", deliveryMonth.withDayOfMonth(15).toString())
            .put("LAST_DELI_DATE", deliveryMonth.withDayOfMonth(20).toString())
        return Reply.quote(listOf(row))
    }

    /** The product's long and short open interest of the top members, newest day first, 20 days. */
    private fun longShortRatios(call: Call): Reply {
        val product = params(call).optString("ProductID")
        val bars = mainContract(product)?.let { DetailBars.of(it) } ?: return Reply.quote(emptyList())
        val days = bars.tradingDays(now(), 21).dropLast(1).reversed()
        val rows = days.map { day ->
            val key = day.toEpochDay()
            val long = bars.contract.openInterest / 3 + (bars.noise(key, 21) * bars.contract.openInterest / 10).toLong()
            val short = bars.contract.openInterest / 3 + (bars.noise(key, 22) * bars.contract.openInterest / 10).toLong()
            JSONObject().put("ProductID", product).put("TradeDate", day.toString())
                .put("LongOpenInt", long.toString()).put("ShortOpenInt", short.toString())
                .put("LSIntRatio", String.format("%.2f", long.toDouble() / short))
        }
        return Reply.quote(rows)
    }

    /** The product's contract the contract table marks main, or the first the quote server knows. */
    private fun mainContract(product: String?): String? {
        if (product.isNullOrEmpty()) return null
        val rows = Data.list("instruments").filter { it.optString("ProductID") == product }
        return rows.firstOrNull { it.optInt("IsMain") == 1 }?.optString("Inst")
            ?: DetailBars.quotes().map { it.optString("Inst") }.firstOrNull { DetailBars.of(it)?.contract?.product == product }
    }

    /** The top 20 members of a contract by volume (Type 1), long (2) or short (3) open interest. */
    private fun memberRankings(call: Call): Reply {
        val p = params(call)
        val bars = DetailBars.of(p.optString("Ei")) ?: return Reply.quote(emptyList())
        val type = p.optInt("Type", 1)
        if (type !in 1..3) throw ReplyException(Reply.quote(emptyList(), 400, "Type must be 1, 2 or 3"))
        val members = Data.obj("detail-products").getJSONArray("members")
        val day = bars.tradingDay(now()).toEpochDay()
        val total = if (type == 1) 1_200_000.0 else bars.contract.openInterest.toDouble()
        val rows = (0 until members.length()).map { i ->
            val share = bars.noise(day * 100 + i, 30 + type)
            Triple(members.getString(i), (total * (0.01 + 0.06 * share)).toLong(), ((bars.noise(day * 100 + i, 40 + type) - 0.45) * total / 100).toLong())
        }.sortedByDescending { it.second }.map { (name, volume, change) ->
            JSONObject().put("Inst", bars.contract.inst).put("PartyShortName", name).put("Vol", volume.toString()).put("Chg", change.toString())
        }
        return Reply.quote(rows)
    }

    /** The product's warehouse receipts of the latest day; none for a product without deliverable goods. */
    private fun warehouseReceipts(call: Call): Reply {
        val product = params(call).optString("ProductID")
        val warehouses = productData(product)?.optJSONArray("warehouses") ?: return Reply.quote(emptyList())
        val bars = mainContract(product)?.let { DetailBars.of(it) } ?: return Reply.quote(emptyList())
        val day = bars.previousTradingDay(bars.tradingDay(now()))
        val rows = (0 until warehouses.length()).map { i ->
            val previous = 200 + (bars.noise(day.toEpochDay() * 10 + i, 51) * 3000).toLong()
            val current = (previous + (bars.noise(day.toEpochDay() * 10 + i, 52) - 0.5) * 300).toLong().coerceAtLeast(0)
            JSONObject().put("ProductID", product).put("WareHouse", warehouses.getString(i))
                .put("PreWrVol", previous.toString()).put("WrVol", current.toString())
                .put("Chg", (current - previous).toString()).put("UpdateTime", day.toString())
        }
        return Reply.quote(rows)
    }

    // ---- quant indicators ----------------------------------------------------------------------

    /** The indicators of the app (detail-indicators.json) with the user's access to each. */
    private fun myIndicators(call: Call): Reply {
        val user = call.requireUser()
        val now = System.currentTimeMillis()
        val list = Data.list("detail-indicators").map { indicator ->
            val code = indicator.getString("code")
            val trial = trialOf(user, code)
            val trialRunning = trial?.status == "APPROVED" && (trial.expireTime ?: 0) > now
            if (trial?.status == "APPROVED" && !trialRunning) trial.status = "EXPIRED"
            indicator.put("hasPermission", indicatorEntitled(user, code))
                .put("trialStatus", trial?.status ?: JSONObject.NULL)
                .put("expireTime", trial?.expireTime ?: JSONObject.NULL)
        }
        return Reply.list(list)
    }

    /** Whether [user] may see indicator [code]: the account holds it or its trial runs. */
    private fun indicatorEntitled(user: Store.Account?, code: String): Boolean {
        if (user == null) return false
        val trial = trialOf(user, code)
        return code in user.indicators || (trial?.status == "APPROVED" && (trial.expireTime ?: 0) > System.currentTimeMillis())
    }

    /** Applies for a free trial of indicator [code] for its trial days; the trial waits for approval. */
    private fun applyTrial(call: Call): Reply {
        val user = call.requireUser()
        val code = call.query("code")?.takeIf { it.isNotEmpty() } ?: throw call.bad("code is missing")
        val indicator = Data.list("detail-indicators").firstOrNull { it.getString("code") == code }
            ?: throw call.notFound("no indicator $code")
        val days = call.query("days")?.toIntOrNull() ?: throw call.bad("days is not a number")
        if (indicator.optInt("trialDays") <= 0 || days != indicator.optInt("trialDays")) throw call.bad("no free trial of $days days for $code")
        if (code in user.indicators) throw ReplyException(Reply.error("409", "已开通该指标"))
        val trials = trials(user)
        synchronized(trials) {
            if (trials.containsKey(code)) throw ReplyException(Reply.error("409", "已申请过该指标的试用"))
            trials[code] = Trial("PENDING", null)
        }
        return Reply.ok(JSONObject().put("code", code).put("days", days).put("status", "PENDING"))
    }

    /** The chart's period as the indicator hosts name it: 1..60 minutes, day, week, month. */
    private fun periodOf(text: String?): String? = when (text) {
        "1*day", "day", "DAY" -> "day"
        "7*day", "week" -> "week"
        "30*day", "month" -> "month"
        "1", "5", "15", "30", "60" -> text
        else -> null
    }

    private fun bandsOf(bars: List<DetailBars.Bar>, index: Int, length: Int): Pair<Double, Double> {
        val from = (index - length + 1).coerceAtLeast(0)
        val window = bars.subList(from, index + 1)
        val mean = window.sumOf { it.close } / window.size
        val deviation = Math.sqrt(window.sumOf { (it.close - mean) * (it.close - mean) } / window.size)
        return mean to deviation
    }

    /**
     * An indicator's series over a page of the contract's bars (the K-line page of the same t and
     * limit): a main-chart indicator draws a band (upper and lower lines) and colours the candles,
     * a sub-chart one an oscillator.
     */
    private fun indicatorSeries(call: Call): Reply {
        val key = call.path("key")
        val indicator = Data.list("detail-indicators").firstOrNull { it.getString("key") == key } ?: throw call.notFound("no indicator $key")
        if (indicator.optString("viewPermission") == "PRIVATE" && !indicatorEntitled(call.user, indicator.getString("code"))) {
            throw ReplyException(Reply.httpError(403, "未开通该指标"))
        }
        val bars = DetailBars.of(call.query("code")) ?: throw call.notFound("no contract ${call.query("code")}")
        val period = periodOf(call.query("period")) ?: throw call.bad("unknown period ${call.query("period")}")
        val kept = bars.kept(period, now())!!
        val page = page(kept, call.queryLong("t") ?: 0, call.queryInt("limit", 200))
        val dark = call.query("themes") != "light"
        val location = indicator.getJSONArray("locations").getString(0)
        val name = indicator.getString("name")
        val digits = bars.contract.decimals
        val body = JSONObject().put("viewports", JSONArray().put(JSONObject().put("name", name).put("location", location)))
        fun point(bar: DetailBars.Bar) = JSONObject().put("x", bar.time)
        val series = LinkedHashMap<String, JSONArray>()
        if (location == "main") {
            val upper = JSONArray()
            val lower = JSONArray()
            val candles = JSONArray()
            page.forEach { bar ->
                val (mean, deviation) = bandsOf(kept, kept.indexOf(bar), 20)
                upper.put(point(bar).put("y", DetailBars.round(mean + 2 * deviation, digits)).put("color", JSONObject().put("y", "#F25A5A")))
                lower.put(point(bar).put("y", DetailBars.round(mean - 2 * deviation, digits)).put("color", JSONObject().put("y", "#22B872")))
                val rising = bar.close >= mean
                candles.put(point(bar).put("color", JSONObject().put("k", if (rising) "#F25A5A" else "#22B872")))
            }
            series["upper"] = upper
            series["lower"] = lower
            series["candles"] = candles
        } else {
            val line = JSONArray()
            page.forEach { bar ->
                val (mean, deviation) = bandsOf(kept, kept.indexOf(bar), 20)
                val value = if (deviation == 0.0) 0.0 else (bar.close - mean) / deviation
                line.put(point(bar).put("y", DetailBars.round(value, 3)).put("color", JSONObject().put("y", if (dark) "#F7B500" else "#333333")))
            }
            series["line"] = line
        }
        val names = JSONArray()
        series.forEach { (id, points) ->
            names.put(id)
            body.put(id, JSONObject().put("name", if (id == "candles") name else "$name$id").put("location", location)
                .put("type", if (id == "candles") "KLINE" else "LINE").put("labelColor", if (id == "lower") "#22B872" else "#F25A5A")
                .put("isHideLabel", id == "candles").put("points", points))
        }
        return Reply.json(body.put("series", names))
    }

    // ---- triple lock (fxsq) ----------------------------------------------------------------------

    /** Direction signals: each bar's trend against its 20-bar average, with open/close at the turns. */
    private fun signalsOf(bars: List<DetailBars.Bar>, from: Int): List<JSONObject> {
        val signals = ArrayList<JSONObject>()
        var lastLong: Boolean? = null
        for (i in from until bars.size) {
            val bar = bars[i]
            val (mean, _) = bandsOf(bars, i, 20)
            val long = bar.close >= mean
            val direction = if (long) "LONG" else "SHORT"
            if (lastLong != null && lastLong != long) {
                signals += signal(bar, "OPEN", direction, if (long) "多头开仓" else "空头开仓")
            }
            signals += signal(bar, "DIRECTION", direction, if (long) "多头趋势" else "空头趋势")
            lastLong = long
        }
        return signals
    }

    private fun signal(bar: DetailBars.Bar, type: String, direction: String, content: String): JSONObject =
        JSONObject().put("t", bar.time).put("cur", bar.time).put(
            "data", JSONObject().put("type", type).put("direction", direction).put("content", content)
                .put("price", bar.close).put("t", bar.time).put("volume", 1)
        )

    private fun tripleEntitled(user: Store.Account?, product: String): Boolean =
        user != null && (user.tripleLock || (user.tripleLockTrials[product] ?: 0) > System.currentTimeMillis())

    /** The latest fxsq signals of a product's main contract for a period; for an entitled user only. */
    private fun tripleSignals(call: Call): Reply {
        val user = call.requireUser()
        val product = call.query("product") ?: throw call.bad("product is missing")
        if (!tripleEntitled(user, product)) throw ReplyException(Reply.error("403", "未开通三把锁"))
        val bars = mainContract(product)?.let { DetailBars.of(it) } ?: throw call.notFound("no product $product")
        val period = periodOf(call.query("period")) ?: throw call.bad("unknown period ${call.query("period")}")
        val kept = bars.kept(period, now())!!
        val before = call.query("t")?.toLongOrNull() ?: 0
        val signals = signalsOf(kept, 0).filter { before == 0L || it.getLong("t") < before }
        return Reply(200, JSONArray(signals.takeLast(call.queryInt("limit", 30))).toString())
    }

    /** The five fxsq lines of each bar of a K-line page (same t and limit), with the bar's signal for an entitled user. */
    private fun tripleLines(call: Call): Reply {
        val product = call.query("product") ?: throw call.bad("product is missing")
        val bars = mainContract(product)?.let { DetailBars.of(it) } ?: throw call.notFound("no product $product")
        val period = periodOf(call.query("period")) ?: throw call.bad("unknown period ${call.query("period")}")
        val kept = bars.kept(period, now())!!
        val page = page(kept, call.query("t")?.toLongOrNull() ?: 0, call.queryInt("limit", 200))
        val digits = bars.contract.decimals
        val turns = if (!tripleEntitled(call.user, product)) emptyMap() else signalsOf(kept, 0).filter { it.getJSONObject("data").getString("type") != "DIRECTION" }.associateBy { it.getLong("t") }
        val rows = page.map { bar ->
            val (mean, deviation) = bandsOf(kept, kept.indexOf(bar), 20)
            val signal = turns[bar.time]
            JSONObject().put("t", bar.time).put("cur", bar.time).put(
                "data", JSONObject().put("t", bar.time)
                    .put("l1", DetailBars.round(mean + 2 * deviation, digits)).put("l2", DetailBars.round(mean + deviation, digits))
                    .put("l3", DetailBars.round(mean, digits)).put("l4", DetailBars.round(mean - deviation, digits))
                    .put("l5", DetailBars.round(mean - 2 * deviation, digits)).put("signal", signal ?: JSONObject.NULL)
            )
        }
        return Reply(200, JSONArray(rows).toString())
    }
}
