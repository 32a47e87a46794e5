/*
 * Shows a bottom-anchored numeric keypad whose key taps build a number string and push each new
 * value into a caller-supplied TextView and to the listener's setPriceClick. The keyboardType
 * given at construction picks the layout: "PRICE_KEYBOARD" hides the max-open and margin rows and
 * turns the point key into a "." key, while "HAND_NUM_KEYBOARD" shows those rows and leaves the
 * point key blank. Every key shares numString, which starts as "0". setTextView can be called at
 * any time, because the target view is read on each tap.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.ui.view.AdjustTextView
import com.zenvora.qzx.util.FormatUtil

class NumKeyboardDialog(
    context: Context,
    private val keyboardType: String?,
    private val maxOpenNum: Int?,
    private val priceEachHand: Double?,
    private var listener: AdjustTextView.OnClickListener?
) : BaseDialog(context) {
    private var activity = context
    private var textView: TextView? = null
    /**
     * This is the current entry shared by the digit, point and delete keys. "0" is its empty
     * state, so the first digit replaces it instead of being appended.
     */
    private var numString = "0"

    override fun getLayoutId(): Int = R.layout.dialog_num_keyboard

    override fun setWindowParams() {
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.dimAmount = 0.15f//背景厚度
            window.attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.tv_max_open_value)?.text = maxOpenNum.toString()
        // A null priceEachHand is shown as the formatted value of 0.0.
        findViewById<TextView>(R.id.tv_margin_value)?.text = FormatUtil.double2Str(priceEachHand ?: 0.0)

        if (keyboardType == "PRICE_KEYBOARD") {
            findViewById<TextView>(R.id.tv_max_open_key)?.gone()
            findViewById<TextView>(R.id.tv_max_open_value)?.gone()
            findViewById<TextView>(R.id.tv_margin_key)?.gone()
            findViewById<TextView>(R.id.tv_margin_value)?.gone()
            findViewById<TextView>(R.id.tv_tips)?.gone()
            findViewById<TextView>(R.id.tv_point)?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            findViewById<TextView>(R.id.tv_point)?.text = "."
            // Only this branch registers numOnclick for the point key, after its label has been
            // set to ".".
            numOnclick(findViewById<TextView>(R.id.tv_point))

        } else if (keyboardType == "HAND_NUM_KEYBOARD") {
            findViewById<TextView>(R.id.tv_max_open_key)?.show()
            findViewById<TextView>(R.id.tv_max_open_value)?.show()
            findViewById<TextView>(R.id.tv_margin_key)?.show()
            findViewById<TextView>(R.id.tv_margin_value)?.show()
            findViewById<TextView>(R.id.tv_tips)?.show()
            findViewById<TextView>(R.id.tv_point)?.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_gray8))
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

        findViewById<FrameLayout>(R.id.fl_delete_num).setOnClickListener {
            // Delete first adopts whatever the bound TextView currently shows, so text changed in
            // that view elsewhere is honored. With no bound view, it keeps the internal string.
            numString = textView?.text?.toString() ?: numString
            if (numString.isNotEmpty()) {
                // Deleting the last remaining character falls back to "0": "12" becomes "1", "1"
                // becomes "0", and "0" stays "0".
                if (numString == "0" || numString.length <= 1) {
                    numString = "0"
                } else {
                    numString = numString.substring(0, numString.length - 1)
                }
                textView?.text = numString
                listener?.setPriceClick(numString)
            }
        }

        findViewById<ImageView>(R.id.iv_chose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * This registers a tap handler that appends the key's own label to numString. The label is the
     * value entered, so the point key inserts a point only while its text is ".".
     */
    private fun numOnclick(view: View) {
        view.setOnClickListener {
            val textNum: String = (view as TextView).text.toString()
            // While the entry is "0", a digit replaces it ("0" then "7" gives "7"), but a point is
            // appended ("0" then "." gives "0.").
            if (numString.length <= 1 && numString == "0") {
                numString = if (textNum == ".") {
                    "$numString$textNum"
                } else {
                    textNum
                }

            } else {
                // only one decimal point is allowed
                if (!(numString.contains(".") && textNum == ".")) {
                    // A second point is dropped, so "3.1" then "." stays "3.1". Digits always
                    // append, so "0.5" then "0" gives "0.50".
                    numString += textNum
                }
            }
            textView?.text = numString
            // The listener is notified on every key press, even when a duplicate point left the
            // value unchanged.
            listener?.setPriceClick(numString)
        }
    }

    fun setTextView(textView: TextView) {
        this.textView = textView
    }
}
