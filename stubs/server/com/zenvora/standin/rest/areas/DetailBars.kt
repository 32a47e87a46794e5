package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Data
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bars the quote detail stand-in keeps (DetailArea): one-minute bars along each contract's
 * trading sessions and day bars, generated deterministically from the contract's prices in the quote
 * server's quotes.json and its sessions in instruments.json. Longer periods are computed from them;
 * each period keeps its latest [KEPT] bars. Times are in seconds, in this JVM's time zone.
 */
class DetailBars(val contract: Contract, private val zone: ZoneId = ZoneId.systemDefault()) {

    /** A contract as the bars need it: prices from quotes.json, sessions from instruments.json. */
    class Contract(
        val inst: String,
        val product: String,
        val name: String,
        val productName: String,
        val exchange: String,
        val tick: Double,
        val decimals: Int,
        val volumeMultiple: Int,
        val preSettle: Double,
        val preClose: Double,
        val open: Double,
        val last: Double,
        val openInterest: Long,
        /** Trading minutes of the day as the contract table writes them ("1260-1380;540-615"). */
        val tradeTimes: String
    )

    /** One bar; its time is the start of its first minute (day bars: the trading day at 00:00). */
    class Bar(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Long, val openInterest: Long) {
        fun toJson(c: Contract, tradingDay: String, preClose: Double, preSettle: Double, average: Double): JSONObject =
            JSONObject().put("KlTm", time).put("OpPri", open).put("HiPri", high).put("LoPri", low).put("ClPri", close)
                .put("PreClPri", preClose).put("PreSePri", preSettle).put("Vol", volume).put("curVol", volume)
                .put("Tuov", round(average * volume * c.volumeMultiple, 2)).put("AvPri", average)
                .put("TrdDy", tradingDay).put("OpInt", openInterest)
    }

    /** A trading session: minutes of day [start, end), on the weekday [dayOffset] weekdays from the trading day. */
    private class Session(val start: Int, val end: Int, val dayOffset: Int)

    private val sessions: List<Session> = run {
        val parts = contract.tradeTimes.split(';').mapNotNull { part ->
            val range = part.split('-').mapNotNull { it.trim().toIntOrNull() }
            if (range.size == 2 && range[1] > range[0]) range[0] to range[1] else null
        }
        // a session that starts later in the day than the one after it falls on the previous weekday
        val offsets = IntArray(parts.size)
        for (i in parts.size - 2 downTo 0) {
            offsets[i] = if (parts[i].first < parts[i + 1].first) offsets[i + 1] else offsets[i + 1] - 1
        }
        parts.mapIndexed { i, (start, end) -> Session(start, end, offsets[i]) }
    }

    /** Minutes a trading day holds. */
    val minutesPerDay: Int = sessions.sumOf { it.end - it.start }

    /** The start (seconds) of every minute of trading day [day], oldest first. */
    fun minutesOf(day: LocalDate): LongArray {
        val minutes = LongArray(minutesPerDay)
        var n = 0
        for (session in sessions) {
            val date = weekdaysFrom(day, session.dayOffset)
            val midnight = date.atStartOfDay(zone).toEpochSecond()
            for (m in session.start until session.end) minutes[n++] = midnight + m * 60L
        }
        return minutes
    }

    /** The trading day under way at [now] (seconds): the latest weekday whose first minute has begun. */
    fun tradingDay(now: Long): LocalDate {
        var day = weekdaysFrom(Instant.ofEpochSecond(now).atZone(zone).toLocalDate().plusDays(3), 0)
        while (minutesOf(day).first() > now) day = weekdaysFrom(day, -1)
        return day
    }

    fun previousTradingDay(day: LocalDate): LocalDate = weekdaysFrom(day, -1)

    /**
     * The price at [time] (seconds): slow, middle and fast waves around the previous settlement and
     * a little noise, shifted so that the trading day under way opens at quotes.json's open price;
     * rounded to the price tick.
     */
    fun price(time: Long, now: Long): Double {
        val anchor = anchorOf(now)
        return roundToTick(contract.preSettle * (1 + wave(time)) + anchor)
    }

    private var anchorNow = Long.MIN_VALUE
    private var anchorShift = 0.0

    @Synchronized
    private fun anchorOf(now: Long): Double {
        if (now != anchorNow) {
            anchorNow = now
            anchorShift = contract.open - contract.preSettle * (1 + wave(minutesOf(tradingDayCached(now)).first()))
        }
        return anchorShift
    }

    private val phase = (contract.inst.hashCode() and 0xffff) / 65536.0 * 2 * PI

    private fun wave(time: Long): Double {
        val t = time.toDouble()
        return 0.04 * sin(2 * PI * t / (23 * 86400.0) + phase) +
            0.01 * sin(2 * PI * t / (3.7 * 86400.0) + 2 * phase) +
            0.0025 * sin(2 * PI * t / (97 * 60.0) + 3 * phase) +
            0.001 * (noise(time / 60, 1) - 0.5)
    }

    /** A number in [0, 1) fixed by the contract, [key] and [salt]. */
    fun noise(key: Long, salt: Int): Double {
        var z = key * -0x61c8864680b583ebL + contract.inst.hashCode() * 0x2545F4914F6CDD1DL + salt * 0x9E3779B9L
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        z = (z xor (z ushr 27)) * -0x6b2fb644ecceee15L
        z = z xor (z ushr 31)
        return (z ushr 11).toDouble() / (1L shl 53).toDouble()
    }

    private fun roundToTick(value: Double): Double = round((value / contract.tick).roundToLong() * contract.tick, contract.decimals)

    /** The one-minute bar that starts at [start], up to [now] when it is still running. */
    fun minuteBar(start: Long, now: Long): Bar {
        val end = min(start + 59, max(start, now))
        val open = price(start, now)
        val close = price(end, now)
        val middle = price(start + (end - start) / 2, now)
        val spread = (noise(start / 60, 2) * 3).toInt() * contract.tick
        val high = roundToTick(maxOf(open, close, middle) + spread)
        val low = roundToTick(minOf(open, close, middle) - spread)
        val volume = 20 + (noise(start / 60, 3) * 400).toLong()
        val openInterest = contract.openInterest + ((noise(start / 60, 4) - 0.5) * 2000).toLong()
        return Bar(start, open, high, low, close, volume, openInterest)
    }

    /** The one-minute bars of trading day [day] that have begun by [now]. */
    fun minuteBars(day: LocalDate, now: Long): List<Bar> = minutesOf(day).filter { it <= now }.map { minuteBar(it, now) }

    // finished days' bars, for the trading day under way (the prices' anchor)
    private val finishedDays = java.util.concurrent.ConcurrentHashMap<Pair<LocalDate, LocalDate>, Bar>()

    /** The day bar of trading day [day], up to [now] when the day is still running. */
    fun dayBar(day: LocalDate, now: Long): Bar {
        val current = tradingDayCached(now)
        if (day < current) return finishedDays.getOrPut(current to day) { computeDayBar(day, now) }
        return computeDayBar(day, now)
    }

    private var tradingDayNow = Long.MIN_VALUE
    private var tradingDayValue: LocalDate = LocalDate.MIN

    @Synchronized
    private fun tradingDayCached(now: Long): LocalDate {
        if (now != tradingDayNow) {
            tradingDayValue = tradingDay(now)
            tradingDayNow = now
        }
        return tradingDayValue
    }

    private fun computeDayBar(day: LocalDate, now: Long): Bar {
        val minutes = minutesOf(day).filter { it <= now }
        val samples = minutes.filterIndexed { i, _ -> i % 15 == 0 } + minutes.last()
        val prices = samples.map { price(it, now) }
        val close = price(min(minutes.last() + 59, now), now)
        val spread = contract.tick * (1 + (noise(day.toEpochDay(), 5) * 4).toInt())
        val volume = minutes.size * 220L + (noise(day.toEpochDay(), 6) * 50000).toLong()
        val openInterest = contract.openInterest + ((noise(day.toEpochDay(), 7) - 0.5) * 40000).toLong()
        return Bar(
            day.atStartOfDay(zone).toEpochSecond(), prices.first(),
            roundToTick(max(prices.max(), close) + spread), roundToTick(min(prices.min(), close) - spread),
            close, volume, openInterest
        )
    }

    /** The trading days that end with the one under way at [now], oldest first: [count] of them. */
    fun tradingDays(now: Long, count: Int): List<LocalDate> {
        val days = ArrayList<LocalDate>(count)
        var day = tradingDay(now)
        while (days.size < count) {
            days += day
            day = previousTradingDay(day)
        }
        return days.reversed()
    }

    /**
     * The kept bars of a period: "1", "5", "15", "30", "60" minutes, "day", "week" or "month";
     * null for another period.
     */
    fun kept(period: String, now: Long): List<Bar>? {
        val minutes = period.toIntOrNull()
        return when {
            minutes != null && minutes in listOf(1, 5, 15, 30, 60) -> minuteKept(minutes, now)
            period == "day" -> tradingDays(now, KEPT).map { dayBar(it, now) }
            period == "week" -> groupDays(now, KEPT) { it.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) }
            period == "month" -> groupDays(now, KEPT) { it.withDayOfMonth(1) }
            else -> null
        }
    }

    private fun minuteKept(minutes: Int, now: Long): List<Bar> {
        val bars = ArrayList<Bar>()
        var day = tradingDay(now)
        while (bars.size < KEPT) {
            val ofDay = minuteBars(day, now).withIndex().groupBy { it.index / minutes }.values.map { group -> merge(group.map { it.value }) }
            bars.addAll(0, ofDay)
            day = previousTradingDay(day)
        }
        return bars.takeLast(KEPT)
    }

    private fun groupDays(now: Long, count: Int, key: (LocalDate) -> LocalDate): List<Bar> {
        // newest group first; a group is taken whole, so the walk stops where one more would begin
        val groups = LinkedHashMap<LocalDate, MutableList<Bar>>()
        var day = tradingDay(now)
        while (true) {
            val k = key(day)
            if (!groups.containsKey(k) && groups.size == count) break
            groups.getOrPut(k) { ArrayList() } += dayBar(day, now)
            day = previousTradingDay(day)
        }
        return groups.values.reversed().map { bars -> merge(bars.sortedBy { it.time }) }
    }

    private fun merge(bars: List<Bar>): Bar = Bar(
        bars.first().time, bars.first().open, bars.maxOf { it.high }, bars.minOf { it.low }, bars.last().close,
        bars.sumOf { it.volume }, bars.last().openInterest
    )

    private fun weekdaysFrom(day: LocalDate, offset: Int): LocalDate {
        var date = day
        var left = offset
        while (date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY) date = date.minusDays(1)
        while (left < 0) {
            date = date.minusDays(1)
            if (date.dayOfWeek != DayOfWeek.SATURDAY && date.dayOfWeek != DayOfWeek.SUNDAY) left++
        }
        while (left > 0) {
            date = date.plusDays(1)
            if (date.dayOfWeek != DayOfWeek.SATURDAY && date.dayOfWeek != DayOfWeek.SUNDAY) left--
        }
        return date
    }

    companion object {
        /** Bars a period keeps: a first page of 200 and one more of 30. */
        const val KEPT = 230

        /** Sessions of a contract the contract table does not time. */
        private const val DAY_SESSIONS = "540-615;630-690;810-900"

        fun round(value: Double, decimals: Int): Double = java.math.BigDecimal(value).setScale(decimals, java.math.RoundingMode.HALF_UP).toDouble()

        private val books = java.util.concurrent.ConcurrentHashMap<String, DetailBars>()

        /** The bars of contract [inst], or null for a contract the quote server does not know. */
        fun of(inst: String?): DetailBars? {
            if (inst.isNullOrEmpty()) return null
            books[inst]?.let { return it }
            val quote = quotes().firstOrNull { it.optString("Inst") == inst } ?: return null
            val row = Data.list("instruments").firstOrNull { (it.optString("Inst").ifEmpty { it.optString("inst") }) == inst }
            val tick = quote.getDouble("PriTick")
            val contract = Contract(
                inst = inst,
                product = row?.optString("ProductID")?.ifEmpty { null } ?: inst.takeWhile { it.isLetter() },
                name = quote.optString("Name"),
                productName = row?.optString("ProductName")?.ifEmpty { null } ?: quote.optString("Name").takeWhile { !it.isDigit() },
                exchange = row?.optString("Exch") ?: "",
                tick = tick,
                decimals = row?.optInt("DecimalNum", -1)?.takeIf { it >= 0 } ?: decimalsOf(tick),
                volumeMultiple = quote.getInt("VolMul"),
                preSettle = quote.getDouble("PreSePri"),
                preClose = quote.getDouble("PreClPri"),
                open = quote.getDouble("OpPri"),
                last = quote.getDouble("LsPri"),
                openInterest = quote.getLong("OpInt"),
                tradeTimes = row?.optString("TradeTimes")?.ifEmpty { null } ?: DAY_SESSIONS
            )
            return books.getOrPut(inst) { DetailBars(contract) }
        }

        /** The contracts of the quote server (its quotes.json). */
        fun quotes(): List<JSONObject> {
            val stream = DetailBars::class.java.classLoader.getResourceAsStream("standin/quote/quotes.json")
                ?: throw IllegalStateException("no standin/quote/quotes.json on the class path")
            val array = JSONArray(stream.use { it.readBytes().toString(Charsets.UTF_8) })
            return List(array.length()) { array.getJSONObject(it) }
        }

        private fun decimalsOf(tick: Double): Int = java.math.BigDecimal(tick.toString()).stripTrailingZeros().scale().coerceAtLeast(0)
    }
}
