/*
 * Shows a bottom-anchored numeric keyboard dialog that edits the text of a TextView supplied by
 * the caller. It keeps no number of its own: each key handler reads that TextView's text into
 * numString, builds a new string, writes it back, and then reports the edit through both the
 * lambda listener and priceListener.setChangePrice. The four price-type buttons report through
 * priceListener, save the choice in Hawk under "PRICE_TYPE" and highlight themselves in red. When
 * keyboardType is "PRICE_KEYBOARD", the price-type row and the decimal point are enabled and
 * plus/minus step by minChangePrice; otherwise they step by one and minus stops at zero.
 */
package com.zenvora.qzx.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import java.math.BigDecimal

class NumKeyboardDialog2(val mContext: Context, val keyboardType: String?,
                         val minChangePrice: Float, val upPrice: Float, var downPrice: Float) : BaseDialog(mContext) {
    /**
     * Target field whose text is the value being edited; set through setTextView, and every
     * handler re-reads it before changing anything.
     */
    private var textView: TextView? = null
    /**
     * Base value for plus/minus when the field holds a price-type label instead of a number; stays
     * 0 until setNewPrice is called.
     */
    private var newPrice = 0f
    /**
     * Scratch copy of the field's text, overwritten at the start of each key press.
     */
    private var numString = "0"
    /**
     * Starts as a no-op so handlers can invoke it before setOnPriceTypeChangeListener is called.
     */
    private var listener: (String) -> Unit = {}
    /**
     * Stretches the dialog to full width, pins it to the bottom of the screen and dims the content
     * behind it to 0.54.
     */
    override fun setWindowParams() {
        val window: Window? = window
        if (window != null) {
            val params = window.attributes
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            params.dimAmount = .54f
            window.attributes = params
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_num_keyboard2

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_change_price).text = "最小变动：$minChangePrice"
        findViewById<TextView>(R.id.tv_up_price).text = "涨停：$upPrice"
        findViewById<TextView>(R.id.tv_down_price).text = "跌停：$downPrice"
        findViewById<ImageView>(R.id.iv_chose).setOnClickListener { dismiss() }
        // Restores the last chosen price type; a null or unknown value falls to the else branch,
        // which highlights the opponent-price button.
        val type: String? = Hawk.get("PRICE_TYPE")
        when (type) {
            "排队价" -> setTextColor(findViewById(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
            "最新价" -> setTextColor(findViewById(R.id.tv_new_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_queue_price))
            "对手价" -> setTextColor(findViewById(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
            "市价" -> setTextColor(findViewById(R.id.tv_market_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_new_price))
            else -> setTextColor(findViewById(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
        }
        // Only in price mode is the point key labelled "." and given a listener; in the other mode
        // it is blanked and gets no click handler here.
        if (keyboardType == "PRICE_KEYBOARD") {
            findViewById<LinearLayout>(R.id.ll_price_select).show()
            findViewById<TextView>(R.id.tv_point)?.text = "."
            numOnclick(findViewById<TextView>(R.id.tv_point))
        } else {
            findViewById<LinearLayout>(R.id.ll_price_select).gone()
            findViewById<TextView>(R.id.tv_point)?.text = ""
        }
        numOnclick(findViewById<TextView>(R.id.tv_num1))
        numOnclick(findViewById<TextView>(R.id.tv_num2))
        numOnclick(findViewById<TextView>(R.id.tv_num3))
        numOnclick(findViewById<TextView>(R.id.tv_num4))
        numOnclick(findViewById<TextView>(R.id.tv_num5))
        numOnclick(findViewById<TextView>(R.id.tv_num6))
        numOnclick(findViewById<TextView>(R.id.tv_num7))
        numOnclick(findViewById<TextView>(R.id.tv_num8))
        numOnclick(findViewById<TextView>(R.id.tv_num9))
        numOnclick(findViewById<TextView>(R.id.tv_num0))
        // Delete: a single character or a price-type label resets the field to "0" and greys all
        // four type buttons (null first argument, so none is red). Otherwise one trailing
        // character is dropped, e.g. "12.5" becomes "12." and then "12". An empty field does
        // nothing and fires no callback.
        findViewById<FrameLayout>(R.id.fl_delete_num).setOnClickListener {
            numString = textView?.text.toString()
            if (numString.isNotEmpty()) {
                if (numString.length == 1 || numString == "排队价" || numString == "对手价" || numString == "市价" || numString == "最新价") {
                    setTextColor(null, findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
                    numString = "0"
                } else if (numString != "0") {
                    if (numString.isNotEmpty())
                        numString = numString.substring(0, numString.length - 1)
                }
                textView?.text = numString
                // Here priceListener is notified before the lambda; the digit, plus and minus
                // handlers use the opposite order.
                priceListener?.setChangePrice()
                listener.invoke("手动设置价格")
            }
        }
        // Each type button notifies priceListener, passes its label to the lambda, persists it for
        // the next onCreate, and highlights itself.
        findViewById<TextView>(R.id.tv_queue_price).setOnClickListener {
            priceListener?.setQueuePrice()
            listener.invoke("排队价")
            Hawk.put("PRICE_TYPE", "排队价")
            setTextColor(findViewById(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
        }
        findViewById<TextView>(R.id.tv_opponent_price).setOnClickListener {
            priceListener?.setOpponentPrice()
            listener.invoke("对手价")
            Hawk.put("PRICE_TYPE", "对手价")
            setTextColor(findViewById(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_new_price))
        }
        findViewById<TextView>(R.id.tv_market_price).setOnClickListener {
            priceListener?.setMarketPrice()
            listener.invoke("市价")
            Hawk.put("PRICE_TYPE", "市价")
            setTextColor(findViewById(R.id.tv_market_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_queue_price), findViewById<TextView>(R.id.tv_new_price))
        }
        findViewById<TextView>(R.id.tv_new_price).setOnClickListener {
            priceListener?.setNewPrice()
            listener.invoke("最新价")
            Hawk.put("PRICE_TYPE", "最新价")
            setTextColor(findViewById(R.id.tv_new_price), findViewById<TextView>(R.id.tv_opponent_price), findViewById<TextView>(R.id.tv_market_price), findViewById<TextView>(R.id.tv_queue_price))
        }
        // Plus: values go through BigDecimal built from strings so decimal steps stay exact, e.g.
        // "10.5" plus minChangePrice 0.2 gives "10.7". If the field holds a label, the step is
        // added to newPrice instead: 10.0 plus 0.5 gives "10.5". Outside price mode it adds 1.
        findViewById<FrameLayout>(R.id.fl_plus_num).setOnClickListener {
            numString = textView?.text.toString()
            numString = if (keyboardType == "PRICE_KEYBOARD") {
                if (numString == "排队价" || numString == "对手价" || numString == "市价" || numString == "最新价") {
                    BigDecimal(newPrice.toString()).add(BigDecimal(minChangePrice.toString())).toString()
                } else {
                    BigDecimal(numString).add(BigDecimal(minChangePrice.toString())).toString()
                }
            } else {
                BigDecimal(numString).add(BigDecimal.ONE).toString()
            }
            textView?.text = numString
            listener.invoke("手动设置价格")
            priceListener?.setChangePrice()
        }
        // Minus: price mode subtracts minChangePrice with no lower bound, so "0.1" minus 0.2 gives
        // "-0.1". In the other mode it subtracts 1 only while the value is positive, so "0" stays
        // "0".
        findViewById<FrameLayout>(R.id.fl_minus_num).setOnClickListener {
            numString = textView?.text.toString()
            numString = if (keyboardType == "PRICE_KEYBOARD") {
                if (numString == "排队价" || numString == "对手价" || numString == "市价" || numString == "最新价") {
                    BigDecimal(newPrice.toString()).subtract(BigDecimal(minChangePrice.toString())).toString()
                } else {
                    BigDecimal(numString).subtract(BigDecimal(minChangePrice.toString())).toString()
                }
            } else {
                if (BigDecimal(numString).signum() > 0) BigDecimal(numString).subtract(BigDecimal.ONE).toString() else numString
            }
            textView?.text = numString
            listener.invoke("手动设置价格")
            priceListener?.setChangePrice()
        }
    }

    /**
     * The pressed key's own text is the character typed. A field of "0" is replaced by a digit
     * ("0" then "5" gives "5") or extended by a point ("0."). A label is replaced ("." gives
     * "0."). Any other text has the key appended, but a second point is ignored ("1.5" stays
     * "1.5").
     */
    private fun numOnclick(view: View) {
        view.setOnClickListener {
            val text = (view as TextView).text.toString()
            numString = textView?.text.toString()
            if (numString.length <= 1 && numString == "0") {
                numString = if (text == ".") numString + text
                else text
            } else {
                if (numString == "排队价" || numString == "对手价" || numString == "市价" || numString == "最新价") {
                    numString = if (text == ".") "0$text" else text
                } else {
                    if (!(numString.contains(".") && text == ".")) {
                        numString += text
                    }
                }
            }
            textView?.text = numString
            listener.invoke("手动设置价格")
            priceListener?.setChangePrice()
        }
    }

    /**
     * Must be called before any key is pressed, because every handler reads and writes this view.
     */
    fun setTextView(textView: TextView) {
        this.textView = textView
    }

    /**
     * Supplies the starting value used when plus/minus is pressed while a price-type label is
     * shown.
     */
    fun setNewPrice(price: Float) {
        this.newPrice = price
    }

    /**
     * Nullable, and every call goes through ?., so events are dropped when no listener is set.
     */
    private var priceListener: OnClickListener? = null

    /**
     * One callback for each type button, plus setChangePrice, which fires after every digit,
     * point, delete, plus or minus edit.
     */
    interface OnClickListener {
        fun setQueuePrice()
        fun setOpponentPrice()
        fun setMarketPrice()
        fun setNewPrice()
        fun setChangePrice()
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.priceListener = listener
    }

    /**
     * The lambda receives either the chosen price-type label or "手动设置价格" after a manual edit.
     */
    fun setOnPriceTypeChangeListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /**
     * Colours tv1 red as the selected button and the rest black. tv5 is optional; only the delete
     * handler passes it, with tv1 null, to grey all four buttons.
     */
    private fun setTextColor(tv1: TextView?, tv2: TextView, tv3: TextView, tv4: TextView, tv5: TextView? = null) {
        tv1?.setTextColor(ContextCompat.getColor(mContext, R.color.color_red6))
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.color_black6))
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.color_black6))
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.color_black6))
        tv5?.setTextColor(ContextCompat.getColor(mContext, R.color.color_black6))
    }

}
