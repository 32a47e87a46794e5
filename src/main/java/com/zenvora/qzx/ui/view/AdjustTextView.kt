/*
 * Shows a numeric value in a TextView that plus/minus buttons step, or that a NumKeyboardDialog
 * edits when tapping is enabled. Each button click re-parses the displayed text, so the text is
 * the source of truth and resultNumber only holds the intermediate value. Every step reports the
 * formatted result through the nested OnClickListener stored by setOnClickListener, which the
 * dialog also receives. Keyboard type, max open number and price per hand are kept by setters and
 * handed to the dialog when it opens, so they must be set before the tap.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.ui.dialog.NumKeyboardDialog
import com.zenvora.qzx.util.FormatUtil

class AdjustTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_adjust_textview,this)


        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            resultNumber = findViewById<TextView>(R.id.tv_result_string).text.toString().toDouble()
            resultNumber += swingNumber
            findViewById<TextView>(R.id.tv_result_string).text = FormatUtil.format(resultNumber,decimalCount)
            listener?.setPriceClick(FormatUtil.format(resultNumber, decimalCount))
        }
        findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            resultNumber = findViewById<TextView>(R.id.tv_result_string).text.toString().toDouble()
            resultNumber -= swingNumber
            // Clamp at zero: 0.5 minus a step of 1.0 gives -0.5, shown as 0.
            if (resultNumber < 0){
                resultNumber = 0.0
            }
            findViewById<TextView>(R.id.tv_result_string).text = FormatUtil.format(resultNumber,decimalCount)
            listener?.setPriceClick(FormatUtil.format(resultNumber, decimalCount))
        }
    }

    /**
     * Kotlin initializes these properties after the init block above; the click lambdas only read
     * them later, so the defaults overwrite nothing.
     */
    private var numKeyboardDialog: NumKeyboardDialog? = null
    private var keyboardType: String? = null
    private var maxOpenNum: Int =0
    private var priceEachHand: Double =0.0
    private var resultNumber = 0.0
    private var swingNumber = 1.0
    private var decimalCount = 0
    private var listener: OnClickListener? =null




    /**
     * Makes both buttons clickable again, reversing initString.
     */
    fun init(resultNumber:Double,swingNumber:Double,decimalCount:Int = 0){
        this.resultNumber = resultNumber
        this.swingNumber = swingNumber
        this.decimalCount = decimalCount
        findViewById<TextView>(R.id.tv_result_string).text = FormatUtil.format(resultNumber,decimalCount)
        findViewById<ImageView>(R.id.iv_add).isClickable = true
        findViewById<ImageView>(R.id.iv_minus).isClickable = true
    }

    /**
     * For display text that is not a number; both buttons are made non-clickable because their
     * handlers parse this text.
     */
    fun initString(result: String){
        findViewById<TextView>(R.id.tv_result_string).text = result
        findViewById<ImageView>(R.id.iv_add).isClickable = false
        findViewById<ImageView>(R.id.iv_minus).isClickable = false
    }

    fun allowShowNumKeyboard(){
        findViewById<TextView>(R.id.tv_result_string).setOnClickListener {
            // A new dialog on every tap, built from the current keyboard settings and listener and
            // given the result TextView to write into.
            numKeyboardDialog = NumKeyboardDialog(context,keyboardType,maxOpenNum, priceEachHand,listener)
            numKeyboardDialog?.setTextView(findViewById<TextView>(R.id.tv_result_string))
            numKeyboardDialog?.show()
        }
    }
    fun unAllowShowNumKeyboard(){
        // Replaces the keyboard-opening handler with one that does nothing instead of clearing it.
        findViewById<TextView>(R.id.tv_result_string).setOnClickListener {

        }
    }

    fun setKeyboardType(keyboardType: String?){
        this.keyboardType = keyboardType
    }

    fun setMaxOpenAndPrice(maxOpenNum:Int,priceEachHand:Double){
        this.maxOpenNum = maxOpenNum
        this.priceEachHand = priceEachHand
    }

    fun getTextValue():String{
        return findViewById<TextView>(R.id.tv_result_string).text.toString()
    }

    interface OnClickListener{
        fun setPriceClick(price: String)
    }

    /**
     * Overloads View.setOnClickListener by parameter type; this one only stores the callback used
     * by the steps and the dialog.
     */
    fun setOnClickListener(listener: OnClickListener){
        this.listener = listener
    }
}
