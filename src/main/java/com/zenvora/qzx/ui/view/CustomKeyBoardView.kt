/*
 * A keypad view that edits either an order price or a hand count as text and reports each change
 * through OnItemClickListener. On creation it inflates its layout, restores the saved price type
 * from Hawk under "PRICE_TYPE", highlights it and wires every key. onQuote supplies bid, ask and
 * limit prices, setData supplies the step and direction, and setKeyBoardType chooses whether keys
 * edit the price or the hands. The price-type buttons derive a price through getClosePriceByType,
 * while digit, plus, minus and delete keys switch the price into "手动设置价格" mode.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_custom_keyboard.view.*
import java.math.BigDecimal

/**
 * The JvmOverloads constructors let the view be created from XML with or without a style
 * attribute.
 */
class CustomKeyBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Price text as computed or typed; it is empty until a quote or key sets it, and can be a lone
     * "." after typing.
     */
    private var strPrice = ""
    private var strHands = DEFAULT_HANDS
    private var currentPriceType = "对手价"
    private var buyPrice = 0.0
    private var sellPrice = 0.0
    private var step = 0.0
    private var loLiPrice = 0.0
    private var upLiPrice = 0.0
    /**
     * Only "Buy" is matched in getClosePriceByType; any other value, including the default empty
     * string, takes the sell branch.
     */
    private var dir = ""
    private var keyBoardType = KEY_BOARD_PRICE
    //选中时的颜色
    private val selectColor by lazy {
        ContextCompat.getColor(context, R.color.color_red6)
    }
    //未选中时的颜色
    private val unSelectColor by lazy {
        ContextCompat.getColor(context, R.color.color_black6)
    }

    /**
     * Price changes carry a buy-side and a sell-side string plus the price type; manual edits pass
     * the same string twice.
     */
    interface OnItemClickListener {
        //关闭键盘
        fun onDismissListener()

        //价格改变
        fun onPriceChangeListener(buyPrice: String, sellPrice: String, priceType: String)

        //手数改变
        fun onHandsChangeListener(hands: String)

    }

    private var listener: OnItemClickListener? = null

    private var quote: Quote? = null

    init {
        inflate(context, R.layout.view_custom_keyboard, this)

        iv_close.setOnClickListener {
            listener?.onDismissListener()
        }

        currentPriceType = Hawk.get("PRICE_TYPE", "对手价")
        checkPriceType(currentPriceType)
        //添加选择价格监听
        addPriceSelectListener()
        //添加数字按钮监听
        addNumberListener()
        //添加运算按钮监听
        addOperateListener()
    }

    fun onQuote(quote: Quote) {
        this.quote = quote
        // Takes the first element of the bid and ask arrays as the prices used by the price-type
        // buttons.
        this.buyPrice = quote.bp[0]
        this.sellPrice = quote.sp[0]
        this.loLiPrice = quote.loLiPrice
        this.upLiPrice = quote.upLiPrice
        tv_top_price.text = "涨停：$upLiPrice"
        tv_down_price.text = "跌停：$loLiPrice"
        // A manually typed price is kept; only preset types are recomputed when a new quote
        // arrives.
        if (currentPriceType != "手动设置价格") {
            strPrice = getClosePriceByType(currentPriceType, dir)
        }
    }

    fun setKeyBoardType(keyBoardType: Int) {
        this.keyBoardType = keyBoardType
        // Only the label changes; each digit key's value was read once at setup, so the dot key is
        // still rejected by the hands branch.
        tv_dot.text = if (keyBoardType == KEY_BOARD_NUM) STR_EMPTY else STR_DOT
    }

    fun setData(step: Double, dir: String = "") {
        this.step = step
        this.dir = dir
        tv_change_price.text = "最小变动：$step"
    }

    fun setHands(hands: String) {
        strHands = hands
    }

    //价格选择监听
    private fun addPriceSelectListener() {
        tv_queue_price.setOnClickListener {
            checkPriceType("排队价")
            Hawk.put("PRICE_TYPE", "排队价")
            //计算价格
            strPrice = getClosePriceByType("排队价", dir)
            // This reports the raw bid and ask, not the direction-specific strPrice just computed.
            listener?.onPriceChangeListener(buyPrice.toString(), sellPrice.toString(), "排队价")
            currentPriceType = "排队价"
        }
        tv_opponent_price.setOnClickListener {
            checkPriceType("对手价")
            Hawk.put("PRICE_TYPE", "对手价")
            //计算价格
            strPrice = getClosePriceByType("对手价", dir)
            listener?.onPriceChangeListener(buyPrice.toString(), sellPrice.toString(), "对手价")
            currentPriceType = "对手价"
        }
        tv_market_price.setOnClickListener {
            checkPriceType("市价")
            Hawk.put("PRICE_TYPE", "市价")
            //计算价格
            strPrice = getClosePriceByType("市价", dir)
            // Market price reports the lower and upper limit prices as the two sides.
            listener?.onPriceChangeListener(loLiPrice.toString(), upLiPrice.toString(), "市价")
            currentPriceType = "市价"
        }
        tv_latest_price.setOnClickListener {
            checkPriceType("最新价")
            Hawk.put("PRICE_TYPE", "最新价")
            //计算价格
            strPrice = getClosePriceByType("最新价", dir)
            listener?.onPriceChangeListener(strPrice, strPrice, "最新价")
            currentPriceType = "最新价"
        }
    }


    /**
     * @param priceType 价格类型 对手价、排队价、最新价、市价
     * @param dir Buy：开买仓  Sell:开空仓
     */
    fun getClosePriceByType(priceType: String, dir: String): String {
        // Example with bid 10.5, ask 10.6 and dir "Buy": 对手价 gives "10.5", 排队价 gives "10.6" and 市价
        // gives the lower limit. 最新价 falls back to the current strPrice when no quote has arrived
        // yet.
        return when (priceType) {
            "对手价" -> if (dir == "Buy") buyPrice.toString() else sellPrice.toString()
            "排队价" -> if (dir == "Buy") sellPrice.toString() else buyPrice.toString()
            "市价" -> if (dir == "Buy") loLiPrice.toString() else upLiPrice.toString()
            "最新价" -> quote?.lsPri?.toString() ?: strPrice
            else ->strPrice
        }
    }

    //选中当前价格类型 颜色改变
    private fun checkPriceType(priceType: String) {
        (0 until ll_price_select.childCount).forEach {
            (ll_price_select.getChildAt(it) as TextView).apply {
                // Each child of ll_price_select must be a TextView whose tag is a String equal to
                // one of the type names, or the cast fails.
                val type = this.tag as String
                setTextColor(if (priceType == type) selectColor else unSelectColor)
            }
        }
    }


    /**
     * 数字按钮监听
     */
    private fun addNumberListener() {
        (0 until ll_num.childCount).forEach {
            (ll_num.getChildAt(it) as LinearLayout).apply {
                (0 until this.childCount).forEach { index ->
                    (this.getChildAt(index) as TextView).apply {
                        // The key's value is captured once, so later label changes do not change
                        // what the key enters.
                        val currentNum = this.text.toString()
                        setOnClickListener {
                            // When the mode is neither constant, digit keys do nothing.
                            if (keyBoardType == KEY_BOARD_PRICE) { //设置的价格
                                //手动设置价格
                                if (currentPriceType != "手动设置价格") {
                                    // Typing over a preset price starts from "0", so the first
                                    // digit replaces it; for example 10.5 followed by 3 gives "3".
                                    strPrice = "0"
                                }
                                // A second decimal point and blank keys are ignored.
                                if (currentNum == STR_EMPTY || (currentNum == STR_DOT && strPrice.contains(STR_DOT))) {
                                    return@setOnClickListener
                                } else {
                                    // A leading "0" is replaced rather than extended, so "0" then
                                    // "." gives "." and not "0.".
                                    if (strPrice.length == 1 && strPrice == STR_ZERO) {
                                        strPrice = currentNum
                                        listener?.onPriceChangeListener(
                                            strPrice,
                                            strPrice,
                                            "手动设置价格"
                                        )
                                        currentPriceType = "手动设置价格"
                                        return@setOnClickListener
                                    }
                                    strPrice += currentNum
                                    listener?.onPriceChangeListener(
                                        strPrice,
                                        strPrice,
                                        "手动设置价格"
                                    )
                                    currentPriceType = "手动设置价格"
                                }
                            } else if (keyBoardType == KEY_BOARD_NUM) {// 设置的手数
                                //手动设置手数
                                if (currentNum == STR_DOT || currentNum == STR_EMPTY) {
                                    return@setOnClickListener
                                } else {
                                    // Hands start at "1", so pressing 2 first gives "12"; only "0"
                                    // is replaced.
                                    if (strHands.length == 1 && strHands == STR_ZERO) {
                                        strHands = currentNum
                                        listener?.onHandsChangeListener(strHands)
                                        return@setOnClickListener
                                    }
                                    strHands += currentNum
                                    listener?.onHandsChangeListener(strHands)
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    //运算按钮监听
    private fun addOperateListener() {
        fl_plus.setOnClickListener {
            if (keyBoardType == KEY_BOARD_PRICE) {// 设置的价格
                currentPriceType = "手动设置价格"
                // A lone "." (dot typed first) cannot be parsed by BigDecimal, so it is treated as
                // 0.0 before adding the step; an empty price is treated the same way.
                if (strPrice == "." || strPrice.isEmpty()) {
                    strPrice = "0.0"
                }
                // The step goes through its string form so the sum stays decimal-exact, e.g.
                // "10.1" plus 0.2 gives "10.3".
                strPrice = BigDecimal(strPrice).add(BigDecimal(step.toString())).toString()
                listener?.onPriceChangeListener(strPrice, strPrice, "手动设置价格")
            } else {// 设置的手数
                //加手数
                strHands = (strHands.toDouble() + 1).toInt().toString()
                listener?.onHandsChangeListener(strHands)
            }
        }
        fl_reduce.setOnClickListener {
            if (keyBoardType == KEY_BOARD_PRICE) {// 设置的价格
                currentPriceType = "手动设置价格"
                if (strPrice == "." || strPrice.isEmpty()) {
                    strPrice = "0.0"
                    // A lone dot or empty price is reported as "0.0" without subtracting.
                    listener?.onPriceChangeListener(strPrice, strPrice, "手动设置价格")
                    return@setOnClickListener
                }
                val subtract = BigDecimal(strPrice).subtract(BigDecimal(step.toString()))
                //减
                strPrice = if (subtract.toDouble() > 0) {subtract.toString()} else "0"
                listener?.onPriceChangeListener(strPrice, strPrice, "手动设置价格")
            } else {// 设置的手数
                //减手数
                val newHands = strHands.toDouble() - 1
                // The count stops at zero: "1" minus one gives "0", and "0" stays "0".
                strHands = (if (newHands <= 0) 0.0 else newHands).toInt().toString()
                listener?.onHandsChangeListener(strHands)
            }
        }
        fl_delete.setOnClickListener {
            if (keyBoardType == KEY_BOARD_PRICE) {// 设置的价格
                currentPriceType = "手动设置价格"
                if (strPrice.isEmpty()) return@setOnClickListener
                // Deleting the last character leaves "0", so "12.5" steps down through "12.", "12"
                // and "1" to "0".
                if (strPrice.length == 1) {
                    strPrice = "0"
                    listener?.onPriceChangeListener(strPrice, strPrice, "手动设置价格")
                    return@setOnClickListener
                }
                // A trailing dot can remain and is reported as is, e.g. "12.".
                strPrice = strPrice.substring(0, strPrice.length - 1)
                listener?.onPriceChangeListener(strPrice, strPrice, "手动设置价格")
            } else {// 设置的手数
                //删除手数
                if (strHands.isEmpty()) return@setOnClickListener
                if (strHands.length == 1) {
                    strHands = "0"
                    listener?.onHandsChangeListener(strHands)
                    return@setOnClickListener
                }
                strHands = strHands.substring(0, strHands.length - 1)
                listener?.onHandsChangeListener(strHands)
            }
        }
    }


    /**
     * Only one listener is kept, and setting another replaces it.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Modes other than these two send plus, minus and delete to the hands branch.
     */
    companion object {
        const val KEY_BOARD_PRICE = 1//点击键盘是设置价格
        const val KEY_BOARD_NUM = 2 //点击键盘是设置手数
        const val STR_EMPTY = ""
        const val STR_ZERO = "0"
        const val STR_DOT = "."
        const val DEFAULT_HANDS = "1" //默认手数
    }
}
