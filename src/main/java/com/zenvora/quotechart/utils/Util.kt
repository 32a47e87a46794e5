/*
 * Provides stateless helpers for a quote chart: number formatting with optional Chinese magnitude
 * units, first and last entry lookup and scrolling on MPAndroidChart data sets, conversion of a
 * Quote into a KlineQuote, loading a fixed set of marker bitmaps, mapping period strings such as
 * "1*day" to minute counts and titles, picking theme colors by sign, and seconds-to-milliseconds
 * conversion. Most helpers come in pairs: a Kotlin extension that does the work, and a top-level
 * function with a @JvmName that only forwards to it, so Java callers get a distinct static method
 * name. The color helpers read ThemeConfig.themeConfig on every call.
 */
package com.zenvora.quotechart.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import java.text.DecimalFormat
import kotlin.math.pow

@JvmName("unitToolOfFloat")
fun unitTool(value: Float, text: String = "") = value.unitTool(text)

@JvmName("unitToolOfLong")
fun unitTool(value: Long, text: String = "") = value.toFloat().unitTool(text)

fun Long.unitTool(text: String = "") = toFloat().unitTool(text)

/**
 * Asks FormatUtil for a unit string. "万" divides by 10^4 and "亿" by 10^8, both with two decimals
 * and the unit appended, so if 123456 gets "万" the result is "12.35万" followed by text. Any other
 * unit divides by 1 and prints a whole number.
 */
fun Float.unitTool(text: String = ""): String {
    val unit = FormatUtil.getVolUnit(this)
    val base = when (unit) {
        "万" -> 4
        "亿" -> 8
        else -> 0
    }
    // The base of 0 yields 1, which is the marker the next line checks to choose the unitless
    // integer pattern.
    val unitVal = 10.0.pow(base).toInt()
    return if (unitVal == 1)
        // The "#0" pattern drops the fraction, so 987.6 prints as "988" followed by text, with no
        // unit.
        DecimalFormat("#0$text").format(this / unitVal)
    else
        DecimalFormat("#0.00$unit$text").format(this / unitVal)
}

/**
 * Returns null on an empty set instead of letting the index lookup fail; getFirstEntry below
 * follows the same rule.
 */
fun <T : Entry> DataSet<T>.getLastEntry(): T? {
    if (this.entryCount == 0) {
        return null
    }
    return this.getEntryForIndex(entryCount - 1)
}

fun <T : Entry> DataSet<T>.getFirstEntry(): T? {
    if (this.entryCount == 0) {
        return null
    }
    return this.getEntryForIndex(0)
}

@JvmName("movePointToRightOf")
fun movePointToRight(chart: CombinedChart) = chart.movePointToRight()

fun CombinedChart.movePointToRight() {
    // Line data is checked first, so the candle set is used only when there is no line data set.
    // The first data set of the chosen kind decides the scroll target.
    val set = when {
        lineData?.dataSetCount ?: 0 > 0 -> lineData.getDataSetByIndex(0) as DataSet<*>
        candleData?.dataSetCount ?: 0 > 0 -> candleData.getDataSetByIndex(0) as DataSet<*>
        else -> null
    }

    // A null or empty values list leaves the viewport where it is; otherwise the chart moves to
    // the x of the last entry.
    set?.values?.lastOrNull()?.let {
        moveViewToX(it.x)
    }
}

@JvmName("replaceOf")
fun <T> replace(target: ArrayList<T>, list: ArrayList<T>) = target.replace(list)

/**
 * Clears before copying, so passing the same instance as both receiver and argument leaves it
 * empty.
 */
infix fun <T> ArrayList<T>.replace(list: ArrayList<T>) {
    this.clear()
    addAll(list)
}

@JvmName("formatOfDouble")
fun format(value: Double, decimalDigitCount: Int) = value.format(decimalDigitCount)

@JvmName("formatOfFloat")
fun format(value: Float, decimalDigitCount: Int) = value.toDouble().format(decimalDigitCount)

fun Double.format(decimalDigitCount: Int): String {
    // Builds a pattern such as "%.02f" for 2 digits, so 3.14159 becomes "3.14". String.format uses
    // the default locale, so the decimal separator can differ between devices.
    return String.format("%.0${decimalDigitCount}f", this)
}

fun Quote.toKlineQuote(): KlineQuote {
    var cur = KlineQuote()
    // Copies fields one to one, except for the renames and the volume below. clPri takes lsPri,
    // and the prices go from their source type to Float.
    cur.klTm = this.updTm
    cur.opPri = opPri.toFloat()
    cur.hiPri = hiPri.toFloat()
    cur.loPri = loPri.toFloat()
    cur.clPri = lsPri.toFloat()
    // Adds the first elements of bv and sv after truncating each to Int, so bv[0] = 2.9 and sv[0]
    // = 3.1 give 5.0. It needs both arrays to be non-empty.
    cur.curVol = (bv[0].toInt() + sv[0].toInt()).toFloat()
    cur.vol = this.vol
    cur.tuov = tuov.toFloat()
    cur.avPri = avPri.toFloat()
    cur.trdDy = trdDy
    cur.preClPri = preClPri.toFloat()
    cur.preSePri = preSePri.toFloat()
    cur.opInt = opInt
    cur.percent = riseFall.toFloat()
    return cur
}

/**
 * 获取屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return wm.defaultDisplay.width
}

@JvmName("getDrawableListOf")
fun getDrawableList(context: Context) = context.getDrawableList()

/**
 * Builds a new map on each call. Every listed resource must resolve to a BitmapDrawable, or the
 * cast throws ClassCastException.
 */
fun Context.getDrawableList(): HashMap<String, Bitmap> {
    val drawableList = HashMap<String, Bitmap>()
    val circle_plus_red = (ContextCompat.getDrawable(this, R.drawable.circle_plus_red) as BitmapDrawable).bitmap
    drawableList.put("circle_plus_red", circle_plus_red)
    val circle_minus_green = (ContextCompat.getDrawable(this, R.drawable.circle_minus_green) as BitmapDrawable).bitmap
    drawableList.put("circle_minus_green", circle_minus_green)
    val axe_red = (ContextCompat.getDrawable(this, R.drawable.axe_red) as BitmapDrawable).bitmap
    drawableList.put("axe_red", axe_red)
    val axe_green = (ContextCompat.getDrawable(this, R.drawable.axe_green) as BitmapDrawable).bitmap
    drawableList.put("axe_green", axe_green)
    val axe_gold_up = (ContextCompat.getDrawable(this, R.drawable.axe_gold_up) as BitmapDrawable).bitmap
    drawableList.put("axe_gold_up", axe_gold_up)
    val axe_gold_down = (ContextCompat.getDrawable(this, R.drawable.axe_gold_down) as BitmapDrawable).bitmap
    drawableList.put("axe_gold_down", axe_gold_down)
    val turtle_red = (ContextCompat.getDrawable(this, R.drawable.turtle_red) as BitmapDrawable).bitmap
    drawableList.put("turtle_red", turtle_red)
    val turtle_green = (ContextCompat.getDrawable(this, R.drawable.turtle_green) as BitmapDrawable).bitmap
    drawableList.put("turtle_green", turtle_green)
    val turtle_gold_up = (ContextCompat.getDrawable(this, R.drawable.turtle_gold_up) as BitmapDrawable).bitmap
    drawableList.put("turtle_gold_up", turtle_gold_up)
    val turtle_gold_down = (ContextCompat.getDrawable(this, R.drawable.turtle_gold_down) as BitmapDrawable).bitmap
    drawableList.put("turtle_gold_down", turtle_gold_down)
    val triangle_up_yellow = (ContextCompat.getDrawable(this, R.drawable.triangle_up_yellow) as BitmapDrawable).bitmap
    drawableList.put("triangle_up_yellow", triangle_up_yellow)
    val triangle_down_yellow = (ContextCompat.getDrawable(this, R.drawable.triangle_down_yellow) as BitmapDrawable).bitmap
    drawableList.put("triangle_down_yellow", triangle_down_yellow)
    val open_red = (ContextCompat.getDrawable(this, R.drawable.open_red) as BitmapDrawable).bitmap
    drawableList.put("open_red", open_red)
    val open_green = (ContextCompat.getDrawable(this, R.drawable.open_green) as BitmapDrawable).bitmap
    drawableList.put("open_green", open_green)
    val close_red = (ContextCompat.getDrawable(this, R.drawable.close_red) as BitmapDrawable).bitmap
    drawableList.put("close_red", close_red)
    val close_green = (ContextCompat.getDrawable(this, R.drawable.close_green) as BitmapDrawable).bitmap
    drawableList.put("close_green", close_green)
    val add_red = (ContextCompat.getDrawable(this, R.drawable.add_red) as BitmapDrawable).bitmap
    drawableList.put("add_red", add_red)
    val add_green = (ContextCompat.getDrawable(this, R.drawable.add_green) as BitmapDrawable).bitmap
    drawableList.put("add_green", add_green)
    // From here on, the map keys differ from the resource names, so callers look these up as the
    // triple_* keys and not by lock_* or ic_* names.
    val triple_open_up = (ContextCompat.getDrawable(this, R.drawable.lock_red) as BitmapDrawable).bitmap
    drawableList.put("triple_open_up", triple_open_up)
    val triple_open_down = (ContextCompat.getDrawable(this, R.drawable.lock_green) as BitmapDrawable).bitmap
    drawableList.put("triple_open_down", triple_open_down)
    val triple_close_up = (ContextCompat.getDrawable(this, R.drawable.ic_red_close) as BitmapDrawable).bitmap
    drawableList.put("triple_close_up", triple_close_up)
    val triple_close_down = (ContextCompat.getDrawable(this, R.drawable.ic_green_close) as BitmapDrawable).bitmap
    drawableList.put("triple_close_down", triple_close_down)

    return drawableList
}
//region transform

@JvmName("isDayKlineOf")
fun isDayKline(value: String) = value.isDayKline()

fun String.isDayKline(): Boolean {
    // This is a substring test, so any string containing "day" counts, not only the three day
    // periods.
    return this.contains("day")
}

/**
 * Maps a day period to its day count as text. An unknown day string gives "", and a non-day string
 * such as "15" is returned unchanged.
 */
fun String.getDayPeroidKline(): String {
    return if (isDayKline()) {
        when (this) {
            "1*day" -> {
                "1"
            }
            "7*day" -> {
                "7"
            }
            "30*day" -> {
                "30"
            }
            else -> {
                ""
            }
        }
    } else {
        this
    }
}

/**
 * Works the same as getDayPeroidKline, but gives the names "day", "week" and "month" instead of
 * counts.
 */
fun String.getDayPeroid(): String {
    return if (isDayKline()) {
        when (this) {
            "1*day" -> {
                "day"
            }
            "7*day" -> {
                "week"
            }
            "30*day" -> {
                "month"
            }
            else -> {
                ""
            }
        }
    } else {
        this
    }
}

/**
 * Converts a period to minutes, so "1*day" gives 24 × 60 = 1440 and "7*day" gives 7 × 1440 =
 * 10080. Any unlisted string falls back to 1, the same as "1".
 */
fun String.toIntPeroid():Int{
    return when (this) {
        "1" -> 1
        "5" -> 5
        "15" -> 15
        "30" -> 30
        "60" -> 60
        "1*day" -> 1440
        "7*day" -> 10080
        "30*day" -> 43200
        else -> 1
    }
}

@JvmName("toPeroidTitleOf")
fun toPeroidTitle(value: String) = value.toPeroidTitle()

/**
 * Any unlisted period gets the one-minute title, matching the fallback in toIntPeroid.
 */
fun String.toPeroidTitle(): String {
    return when (this) {
        "1" -> "1分"
        "5" -> "5分"
        "15" -> "15分"
        "30" -> "30分"
        "60" -> "60分"
        "1*day" -> "日K"
        "7*day" -> "周K"
        "30*day" -> "月K"
        else -> "1分"
    }
}
//endregion

//region theme

/**
 * 根据数值大小 或者主题色
 */
@JvmName("getColorByValueOfInt")
fun getColorByValue(value: Int) = value.getColorByValue()

@JvmName("getColorByValueOfDouble")
fun getColorByValue(value: Double) = value.getColorByValue()

/**
 * Only the sign matters: a positive value gets the up color, a negative one the down color, and
 * zero the equal color.
 */
fun Int.getColorByValue(): Int {
    return when {
        this > 0 -> ThemeConfig.themeConfig.common.up_color
        this < 0 -> ThemeConfig.themeConfig.common.down_color
        else -> ThemeConfig.themeConfig.common.eq_color
    }
}

/**
 * NaN fails both comparisons, so it gets the equal color, the same as zero.
 */
fun Double.getColorByValue(): Int {
    return when {
        this > 0 -> ThemeConfig.themeConfig.common.up_color
        this < 0 -> ThemeConfig.themeConfig.common.down_color
        else -> ThemeConfig.themeConfig.common.eq_color
    }
}
//endregion

//region second compat
@JvmName("toMillisecondOfInt")
fun toMillisecond(value: Int) = value.toMillisecond()

@JvmName("toMillisecondOfLong")
fun toMillisecond(value: Long) = value.toMillisecond()

/**
 * Multiplying by the Long literal widens the Int first, so large second counts do not overflow in
 * Int arithmetic.
 */
fun Int.toMillisecond(): Long {
    return this * 1000L
}
fun Long.toMillisecond(): Long {
    return this * 1000L
}
//endregion
