/*
 * Renders a quote header with the instrument name and code, the last price, the change and percent
 * change, and cells for open, previous settlement, high, low, open interest and volume.
 * setCategoryData fills every cell from a Category and a KlineQuote. onQuote refreshes only the
 * price, change and percent from category.quote. All colouring reads the colors list, whose index
 * order (up, down, equal) is set in init. A click on the category row runs the lambda stored by
 * setOnItemClickListener.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.format
import com.zenvora.quotechart.utils.unitTool

import java.math.BigDecimal
import kotlin.math.abs

/**
 * 行情头部布局
 */
class CategoryQuoteView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Index 0 is the up colour, 1 the down colour and 2 the equal colour. Every helper reads these
     * fixed indices, so the order of the adds in init must not change.
     */
    var colors = ArrayList<Int>()
    /**
     * Defaults to a lambda that does nothing, so a click before setOnItemClickListener has no
     * effect.
     */
    private var listener: () -> Unit = {}

    init {
        View.inflate(context, R.layout.view_category_quote, this)
        colors.add(ThemeConfig.themeConfig.common.up_color)
        colors.add(ThemeConfig.themeConfig.common.down_color)
        colors.add(ThemeConfig.themeConfig.common.eq_color)
        setBackgroundColor(ThemeConfig.themeConfig.common.background)
        // The handler reads the listener field at click time, so a listener set after construction
        // still takes effect.
        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener { listener.invoke() }
    }

    fun setCategoryData(category: Category, currentMinQuote: KlineQuote?, isLongPress: Boolean = false) {
        // A null quote returns at once and leaves every cell as it was.
        currentMinQuote ?: return
        // Mutates the passed quote. Outside a long press, curVol is overwritten with vol, so the
        // volume cell shows vol. During a long press, the curVol already on the quote is kept.
        currentMinQuote.curVol = if (isLongPress) currentMinQuote.curVol else currentMinQuote.vol.toFloat()
        findViewById<TextView>(R.id.tv_inst_name).text = category.instNm
        findViewById<TextView>(R.id.tv_inst_code).text = category.inst
        // Shows clPri unformatted; a later onQuote overwrites this text with lsPri formatted to
        // decimalNum.
        findViewById<TextView>(R.id.tv_quote).text = currentMinQuote.clPri.toString()
        displayRiseFall(category)
        displayRiseFallPercent(category)
        val preClPri = currentMinQuote.preClPri
        val preSePri = currentMinQuote.preSePri
        val opPri = currentMinQuote.opPri
        val hiPri = currentMinQuote.hiPri
        val loPri = currentMinQuote.loPri
        val opInt = currentMinQuote.opInt
        val curVol = currentMinQuote.curVol
        findViewById<LeftRightItemView>(R.id.tv_openPx).text = FormatUtil.format(opPri, category.decimalNum)
        findViewById<LeftRightItemView>(R.id.tv_closePx).text = FormatUtil.format(preSePri, category.decimalNum)
        findViewById<LeftRightItemView>(R.id.tv_highPx).text = FormatUtil.format(hiPri, category.decimalNum)
        findViewById<LeftRightItemView>(R.id.tv_lowPx).text = FormatUtil.format(loPri, category.decimalNum)
        findViewById<LeftRightItemView>(R.id.tv_value).text = opInt.unitTool()
        findViewById<LeftRightItemView>(R.id.tv_volume).text = curVol.unitTool()
        // Every price is coloured against the previous settlement price, so the settlement cell
        // itself always gets the equal colour.
        setColor(preSePri, preSePri, findViewById(R.id.tv_closePx))
        setColor(opPri, preSePri, findViewById(R.id.tv_openPx))
        setColor(hiPri, preSePri, findViewById(R.id.tv_highPx))
        setColor(loPri, preSePri, findViewById(R.id.tv_lowPx))
    }

    fun setOnItemClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    public fun onQuote(category: Category?) {
        val tv_quote = findViewById<TextView>(R.id.tv_quote)
        displayLsPrice(tv_quote, category)
        displayRiseFall(category)
        displayRiseFallPercent(category)
    }

    private fun displayRiseFall(category: Category?) {
        val quoteData = category?.quote
        if (quoteData == null) {
            findViewById<TextView>(R.id.tv_inst_num1).text = "--"
            findViewById<TextView>(R.id.tv_inst_num1).setTextColor(colors[2])
        } else {
            // A change of zero counts as a rise and gets a plus sign and the up colour; the equal
            // colour is used only when there is no quote.
            val rf = quoteData.lsPri - quoteData.preSePri
            if (rf >= 0) {
                findViewById<TextView>(R.id.tv_inst_num1).text = "+" + format(rf, category?.decimalNum
                        ?: 0)
                findViewById<TextView>(R.id.tv_inst_num1).setTextColor(colors[0])
            } else {
                findViewById<TextView>(R.id.tv_inst_num1).text = format(rf, category?.decimalNum
                        ?: 0)
                findViewById<TextView>(R.id.tv_inst_num1).setTextColor(colors[1])
            }
        }
    }

    private fun displayRiseFallPercent(category: Category?) {
        val quoteData = category?.quote
        if (quoteData == null) {
            findViewById<TextView>(R.id.tv_inst_num2).text = "--"
            findViewById<TextView>(R.id.tv_inst_num2).setTextColor(colors[2])
        } else {
            // Example: lsPri 102 and preSePri 100 give (2 / 100) * 100 = 2, so the text gets a
            // plus sign, a percent sign and the up colour.
            val rfPercent = (quoteData.lsPri - quoteData.preSePri) / quoteData.preSePri * 100
            if (rfPercent >= 0) {
                findViewById<TextView>(R.id.tv_inst_num2).text = "+" + format(rfPercent, 2) + "%"
                findViewById<TextView>(R.id.tv_inst_num2).setTextColor(colors[0])
            } else {
                findViewById<TextView>(R.id.tv_inst_num2).text = format(rfPercent, 2) + "%"
                findViewById<TextView>(R.id.tv_inst_num2).setTextColor(colors[1])
            }
        }
    }

    /**
     * A price equal to comparePrice takes the up colour, because this helper has no equal-colour
     * branch, unlike setColor.
     */
    fun LeftRightItemView.displayChangePrice(price: Double, comparePrice: Double, decimalNum: Int) {
        text = format(price, decimalNum)
        if (price >= comparePrice) {
            setTextColor(colors[0])
        } else {
            setTextColor(colors[1])
        }
    }

    /**
     * Scales the value through transferNum into plain, 万 or 亿 form before setting the text.
     */
    fun LeftRightItemView.displayUnitValue(price: Long, decimalNum: Int) {
        text = transferNum(price, decimalNum)
    }

    /**
     * 绝对值小于一万原样显示，小于一亿以万为单位，否则以亿为单位
     */
    private fun transferNum(num: Long, decimalNum: Int): String {
        if (abs(num) < 10000) {
            return num.toString()
        }
        // Example: 123456 falls in this range, so div(123456, 10000, 2) rounds 12.3456 half-up to
        // 12.35, and the text is that value formatted with 万 appended.
        return if (10000 <= abs(num) && abs(num) < 100000000) {
            format(div(num, 10000, decimalNum), decimalNum) + "万"
        } else {
            format(div(num, 100000000, decimalNum), decimalNum) + "亿"
        }
    }

    /**
     * Both values go through their decimal strings into BigDecimal, so the quotient is rounded
     * half-up to scale digits before it becomes a Double.
     */
    private fun div(v1: Long, v2: Long, scale: Int = 2): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // A zero divisor returns 0.0 rather than letting BigDecimal.divide throw
        // ArithmeticException.
        if (b2 == BigDecimal("0")) {
            return 0.0
        }
        if (scale < 0) {
            b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    private fun displayLsPrice(tv: TextView, category: Category?) {
        val quoteData = category?.quote
        if (quoteData == null) {
            tv.text = "--"
            tv.setTextColor(colors[2])
        } else {
            // The sign of the change only picks the colour; both branches show lsPri formatted the
            // same way.
            val ls = quoteData.lsPri - quoteData.preSePri
            if (ls >= 0) {
                tv.text = format(quoteData.lsPri, category?.decimalNum ?: 0)
                tv.setTextColor(colors[0])
            } else {
                tv.text = format(quoteData.lsPri, category?.decimalNum ?: 0)
                tv.setTextColor(colors[1])
            }
        }
    }

    /**
     * Strict comparison: a greater value takes the up colour, a smaller one the down colour, and
     * an equal one the equal colour.
     */
    private fun setColor(num: Float, lastNum: Float, tv: LeftRightItemView) {
        if (num > lastNum) {
            tv.setTextColor(colors[0])
        } else if (num < lastNum) {
            tv.setTextColor(colors[1])
        } else {
            tv.setTextColor(colors[2])
        }
    }
}
