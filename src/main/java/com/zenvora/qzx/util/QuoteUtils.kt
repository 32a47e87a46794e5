/*
 * Turns quote numbers into display text and colours for Android text views and CustomView
 * instances. Most display methods read a Category's quote, compare lsPri with preSePri, format the
 * result with format, and colour the view by the sign. transferNum scales large numbers to 万 or 亿
 * units through the BigDecimal-based div helpers. The deviation and comparison helpers total the
 * quote's sv and bv lists. The extension functions at the end are also exposed as plain static
 * functions under distinct JVM names.
 */
package com.zenvora.qzx.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.base.listener.CustomView
import com.zenvora.qzx.ui.service.ColorService
import java.math.BigDecimal
import kotlin.math.abs

object QuoteUtils {
    /**
     *  格式化数字显示
     * @param value 数值
     *
     * @param decimalDigitCount 小数位数
     */
    fun format(value: Double, decimalDigitCount: Int): String {
        // The pattern is built at runtime, so a count of 2 gives "%.02f", which Java reads as
        // precision 2: format(3.14159, 2) gives "3.14", and a count of 0 gives a whole number.
        return String.format("%.0${decimalDigitCount}f", value)
    }


    fun getTextDifferSize(
        text: String,
        leftTextSize: Int = 18,
        rightTextSize: Int = 12
    ): SpannableStringBuilder {
        // "12.34" splits into "12." drawn at leftTextSize and "34" at rightTextSize. Text with no
        // dot, or with more than one dot, falls to the else branch, which shows only the part
        // before the first dot at leftTextSize.
        val list = text.split(".")
        return if (list.size == 2) {
            SpannableStringUtils.Builder()
                .append(list[0] + ".")
                .setFontSize(leftTextSize, true)
                .append(list[1])
                .setFontSize(rightTextSize, true)
                .create()
        } else {
            SpannableStringUtils.Builder()
                .append(list[0])
                .setFontSize(leftTextSize, true)
                .create()
        }

    }


    fun displayRiseFallPercent(context: Context, tv: TextView, category: Category?) {
        // A null category or a null quote shows a neutral "--" and returns before any arithmetic.
        if (category?.quote == null) {
            tv.text = "--"
            tv.setTextColor(ColorService.getNatureColor())
            return
        }
        // The change is measured against preSePri: lsPri 110 and preSePri 100 give (110 - 100) /
        // 100 * 100 = 10.0, which is shown as "+10.00%".
        val percent = (category.quote.lsPri - category.quote.preSePri) / category.quote.preSePri * 100
        // Only positive values get an explicit "+"; negative values already carry "-" from format,
        // and zero shows as "0.00%".
        val percentText = if (percent > 0) {
            "+${format(percent, 2)}%"
        } else {
            "${format(percent, 2)}%"
        }
        tv.text = percentText
        tv.setTextColor(getColorByValue(percent))
        // SuperButton gets the same colour on its shape outline as on its text.
        if (tv is SuperButton) {
            tv.setShapeStrokeColor(getColorByValue(percent)).setUseShape()
        }
    }

    /**
     * Uses the same formula as displayRiseFallPercent, but returns a number instead of writing to
     * a view; a missing quote gives 0.0.
     */
    fun getRiseFallPercent(category: Category?): Double {
        if (category?.quote == null) return 0.0
        return ((category.quote.lsPri - category.quote.preSePri) / category.quote.preSePri * 100)
            .round(2).toDouble()
    }

    fun displayRiseFall(context: Context, tv: TextView, category: Category?) {
        if (category?.quote == null) {
            tv.text = "--"
            tv.setTextColor(ColorService.getNatureColor())
            return
        }
        // The absolute change is formatted with the category's own decimalNum, while the
        // percentages elsewhere always use two places.
        val diff = (category.quote.lsPri - category.quote.preSePri)
        val diffStr = if (diff > 0) {
            "+" + format(diff, category.decimalNum)
        } else {
            format(diff, category.decimalNum)
        }
        tv.text = diffStr
        tv.setTextColor(getColorByValue(diff))
    }

    fun displayRiseFallAll(context: Context, tv: TextView, category: Category?) {
        if (category?.quote == null) {
            tv.text = "--  --"
            tv.setTextColor(ColorService.getNatureColor())
            return
        }
        val diff = (category.quote.lsPri - category.quote.preSePri)
        val percent = diff / category.quote.preSePri * 100
        // Builds one string with the absolute change and the percentage separated by two spaces,
        // for example "+10.00  +10.00%", and colours it by the percentage.
        val diffStr = if (diff > 0) {
            "+" + format(diff, category.decimalNum) + "  " + "+" + format(percent, 2) + "%"
        } else {
            format(diff, category.decimalNum) + "  " + format(percent, 2) + "%"
        }
        tv.text = diffStr
        tv.setTextColor(getColorByValue(percent))
    }

    fun displayLsPrice(context: Context, tv: TextView, category: Category?) {
        if (category?.quote == null) {
            tv.text = "--"
            tv.setTextColor(ColorService.getNatureColor())
            return
        }
        // The text is always lsPri itself; diff only picks the colour.
        val diff = (category.quote.lsPri - category.quote.preSePri)
        val diffStr = if (diff > 0) {
            format(category.quote.lsPri, category.decimalNum)
        } else {
            format(category.quote.lsPri, category.decimalNum)
        }
        tv.text = diffStr
        tv.setTextColor(getColorByValue(diff))
    }

    fun displayDrawableLsPrice(
        context: Context,
        tv: TextView, category: Category?,
        drawableTop: Int,
        drawableDown: Int
    ) {
        if (category?.quote == null) {
            tv.text = "--"
            tv.setTextColor(ColorService.getNatureColor())
            return
        }
        val diff = (category.quote.lsPri - category.quote.preSePri)
        // A zero change counts as a rise here, so it gets the profit colour and drawableTop. The
        // drawable goes into the right (end) slot of the compound drawables.
        if (diff >= 0) {
            tv.text = format(category.quote.lsPri, category.decimalNum)
            tv.setTextColor(ColorService.getProfitColor())
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableTop, 0)
        } else {
            tv.text = format(category.quote.lsPri, category.decimalNum)
            tv.setTextColor(ColorService.getLossColor())
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableDown, 0)
        }
    }

    /**
     * 显示数值
     */
    fun displayPrice(context: Context, tv: TextView, price: Double, decimalNum: Int, color: Int) {
        tv.text = format(price, decimalNum)
        // color is a colour resource id, resolved through the context.
        tv.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Unlike the TextView overload, this passes color straight to the view's setTextColor without
     * resolving it through a context.
     */
    fun CustomView.displayPrice(price: Double, decimalNum: Int, color: Int) {
        setText(format(price, decimalNum))
        this.setTextColor(color)
    }

    /**
     * 显示变动数值
     */
    fun displayChangePrice(
        context: Context,
        tv: TextView,
        price: Double,
        comparePrice: Double,
        decimalNum: Int,
        upColor: Int,
        downColor: Int
    ) {
        tv.text = format(price, decimalNum)
        // A price equal to comparePrice uses upColor.
        if (price >= comparePrice) {
            tv.setTextColor(ContextCompat.getColor(context, upColor))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, downColor))
        }
    }

    fun CustomView.displayChangePrice(price: Double, comparePrice: Double, decimalNum: Int) {
        setText(format(price, decimalNum))
        // An unchanged price shows in the profit colour, as in the TextView overload.
        if (price >= comparePrice) {
            this.setTextColor(ColorService.getProfitColor())
        } else {
            this.setTextColor(ColorService.getLossColor())
        }
    }

    /**
     *  显示单位转换后的数值
     * @param tv TextView
     * @param price Double
     * @param decimalNum Int 保留位数
     */
    fun displayUnitValue(tv: TextView, price: Double, decimalNum: Int) {
        tv.text = transferNum(price, decimalNum)
    }

    /**
     *  显示单位转换后的数值
     * @param tv TextView
     * @param price Double
     * @param decimalNum Int 保留位数
     */
    fun displayUnitValue(tv: TextView, price: Long, decimalNum: Int) {
        tv.text = transferNum(price, decimalNum)
    }

    fun CustomView.displayUnitValue(price: Double, decimalNum: Int) {
        setText(transferNum(price, decimalNum))
    }

    fun CustomView.displayUnitValue(price: Long, decimalNum: Int) {
        setText(transferNum(price, decimalNum))
    }

    /**
     *
     * 转换数字
     * 当绝对值大于1亿的按转换为xx亿
     * 大于1万&小于1亿的转化为xx万
     * @return String
     */
    fun transferNum(num: Long, decimalNum: Int): String {
        val absNum = abs(num)
        // Ranges are checked on the absolute value, so negatives keep their sign: 123456 with
        // decimalNum 2 gives div = 12.35 and then "12.35万"; 250000000 gives "2.50亿"; -5000 stays
        // "-5000" with no rounding.
        return if (absNum < 10000) {
            num.toString()
        } else if (absNum in 10000..99999999) {
            format(div(num, 10000, decimalNum), decimalNum) + "万"
        } else {
            format(div(num, 100000000, decimalNum), decimalNum) + "亿"
        }
    }

    /**
     *
     * 转换数字
     * 当绝对值大于1亿的按转换为xx亿
     * 大于1万&小于1亿的转化为xx万
     * @return String
     */
    fun transferNum(num: Double, decimalNum: Int): String {
        val absNum = abs(num)
        return if (absNum < 10000) {
            // Below 10000 the Double is still formatted to decimalNum places, unlike the Long
            // overload, which prints the number as is.
            format(num, decimalNum)
        } else if (absNum >= 10000 && absNum < 100000000) {
            format(div(num, 10000.0, decimalNum), decimalNum) + "万"
        } else {
            format(div(num, 100000000.0, decimalNum), decimalNum) + "亿"
        }
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     * 被除数
     * @param v2
     * 除数
     * @param scale
     * 表示表示需要精确到小数点以后几位。
     */
    fun div(v1: Double, v2: Double, scale: Int = 2): Double {
        // Building from toString uses the decimal text of the double (0.1 stays exactly 0.1), so
        // rounding works on the shown digits. A zero v2 makes BigDecimal.divide throw
        // ArithmeticException.
        var b1 = BigDecimal(v1.toString())
        var b2 = BigDecimal(v2.toString())
        if (scale < 0) {
            b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        // Rounds half up at scale: div(10.0, 3.0, 2) gives 3.33.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     * 被除数
     * @param v2
     * 除数
     * @param scale
     * 表示表示需要精确到小数点以后几位。
     */
    fun div(v1: Long, v2: Long, scale: Int = 2): Double {
        var b1 = BigDecimal(v1.toString())
        var b2 = BigDecimal(v2.toString())
        // A zero divisor returns 0.0 instead of throwing, so calculateComparison gives 0 when both
        // sides are empty.
        return if (b2 == BigDecimal("0")) {
            0.0;
        } else {
            if (scale < 0) {
                b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).toDouble()
            }
            b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
        }
    }

    /**
     * 设置委差
     * @param context Context
     * @param tv TextView
     * @param quote Quote
     */
    fun displayDeviation(
        context: Context,
        tv: TextView,
        quote: Quote,
        upColor: Int,
        downColor: Int
    ) {
        // The deviation is an Int, so it is shown without decimals and coloured by its sign.
        val deviation = calculateDeviation(quote)
        tv.text = deviation.toString()
        tv.setTextColor(getColorByValue(deviation.toDouble()))
    }

    fun CustomView.displayDeviation(quote: Quote) {
        // This variant sets only the text and leaves the view's colour unchanged.
        setText(calculateDeviation(quote).toString())
    }

    /**
     * 设置委比
     * @param context Context
     * @param tv TextView
     * @param quote Quote
     */
    fun displayComparison(context: Context, tv: TextView, quote: Quote, upColor: Int, downColor: Int) {
        val comparison = calculateComparison(quote)
        // Only a positive ratio gets "+"; this overload sets only the text.
        if (comparison > 0) tv.text = "+" + QuoteUtils.format(comparison, 2) + "%" else tv.text =
            QuoteUtils.format(comparison, 2) + "%"
    }

    fun CustomView.displayComparison(quote: Quote) {
        val comparison = calculateComparison(quote)
        if (comparison > 0) setText("+" + QuoteUtils.format(comparison, 2) + "%") else setText(
            QuoteUtils.format(comparison, 2) + "%"
        )
    }

    /**
     * 委差计算
     * @param quote Quote
     * @return Int
     */
    private fun calculateDeviation(quote: Quote): Int {
        //卖总量
        var sellSum = 0
        // Adds up the sv entries as Int; the result is the bv total minus the sv total, so it is
        // positive when bv outweighs sv.
        for (sellCount in quote.sv) {
            sellSum += sellCount
        }

        //买总量
        var buySum = 0
        for (buyCount in quote.bv) {
            buySum += buyCount
        }

        return buySum - sellSum
    }

    /**
     * 委比计算
     * @param quote Quote
     * @return Double
     */
    private fun calculateComparison(quote: Quote): Double {
        //卖总量
        var sellSum: Long = 0
        // The totals add up in Long, so they do not wrap at the Int range, unlike
        // calculateDeviation.
        for (sellCount in quote.sv) {
            sellSum += sellCount.toLong()
        }

        //买总量
        var buySum: Long = 0
        for (buyCount in quote.bv) {
            buySum += buyCount.toLong()
        }

        // The ratio is rounded to 4 places before scaling, which leaves two places of percent: bv
        // total 300 and sv total 100 give 200 / 400 = 0.5, then 50.0.
        return div(buySum - sellSum, buySum + sellSum, 4) * 100
    }

    /**
     * 计算交易时间
     */
    fun calculateTradeTime(s: String) = run {
        // An empty string splits into one empty piece, which fails in toLong below.
        val array = s.split(",")
        var tradeTime = ""
        for (i in 0..array.lastIndex) {
            // Each piece must be whole seconds, and the multiplication turns it into milliseconds.
            // A non-numeric or empty piece throws NumberFormatException. Every time except the
            // last is followed by "-".
            tradeTime += TimeFormatUtils.hourMinuteFormat(array[i].toLong() * 1000) +
                if (i < array.lastIndex) "-" else ""
        }
        // run returns this last expression, so the function's inferred type is String.
        tradeTime
    }

    /**
     * The extension displayPrice compiles to a static method with the CustomView receiver as its
     * first parameter, which is the same JVM signature as this wrapper. The distinct JVM name
     * avoids that clash and gives Java callers a plain static entry point.
     */
    @JvmName("displayPriceOf")
    fun displayPrice(view: CustomView, price: Double, decimalNum: Int, color: Int) =
        view.displayPrice(price, decimalNum, color)

    @JvmName("displayChangePriceOf")
    fun displayChangePrice(
        view: CustomView,
        price: Double,
        comparePrice: Double,
        decimalNum: Int
    ) = view.displayChangePrice(price, comparePrice, decimalNum)

    /**
     * The Double and Long wrappers each need their own JVM name, for the same signature clash with
     * their extension counterparts.
     */
    @JvmName("displayUnitValueOfDouble")
    fun displayUnitValue(view: CustomView, price: Double, decimalNum: Int) =
        view.displayUnitValue(price, decimalNum)

    @JvmName("displayUnitValueOfLong")
    fun displayUnitValue(view: CustomView, price: Long, decimalNum: Int) =
        view.displayUnitValue(price, decimalNum)

    @JvmName("displayDeviationOf")
    fun displayDeviation(view: CustomView, quote: Quote) = view.displayDeviation(quote)

    @JvmName("displayComparisonOf")
    fun displayComparison(view: CustomView, quote: Quote) = view.displayComparison(quote)
}
