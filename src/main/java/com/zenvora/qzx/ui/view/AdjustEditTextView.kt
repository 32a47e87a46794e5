/*
 * Holds a non-negative-by-button numeric value that the user changes either with plus/minus image
 * buttons or by typing into an EditText. resultNumber is the shared state: the buttons step it by
 * swingNumber and write it back formatted to decimalCount places, while the TextWatcher parses
 * typed text back into it. Calling init sets the value, step and decimal places together and
 * chooses which characters may be typed, so it belongs before the view is used. setMarketPrice
 * swaps the editor for another row and hides both buttons.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.hide
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.FormatUtil

class AdjustEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0)
    :LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Current value, kept in step with the EditText in both directions.
     */
    private var resultNumber = 0.0
    var swingNumber = 1.0
    var decimalCount = 0
    var beforeText = ""

    init {
        inflate(context, R.layout.view_adjust_edittext,this)
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            resultNumber += swingNumber
            // setText fires the TextWatcher, which parses the formatted text back into
            // resultNumber; moving the cursor to the end keeps further typing appended.
            findViewById<EditText>(R.id.et_result).setText(FormatUtil.format(resultNumber,decimalCount))
            findViewById<EditText>(R.id.et_result).setSelection(findViewById<EditText>(R.id.et_result).text.length)
        }
        findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            resultNumber -= swingNumber
            // Clamp at zero: from 0.3 with a step of 1.0 the value would be -0.7, so it becomes
            // 0.0.
            if (resultNumber < 0){
                resultNumber = 0.0
            }
            findViewById<EditText>(R.id.et_result).setText(FormatUtil.format(resultNumber,decimalCount))
            findViewById<EditText>(R.id.et_result).setSelection(findViewById<EditText>(R.id.et_result).text.length)
        }
        findViewById<EditText>(R.id.et_result).addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Captures the text before every edit so afterTextChanged can roll back an input
                // that adds a second decimal point.
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text counts as zero without touching the field, so the user can clear it
                // and type a new number.
                if (s.toString().equals("")){
                    resultNumber = 0.0
                    return
                }
                if (s != null && s.startsWith(".")){
                    // setText("") re-enters this watcher, which then takes the empty-text branch.
                    findViewById<EditText>(R.id.et_result).setText("")
                    resultNumber = 0.0
                    return
                }
                // more than one decimal point restores the previous text
                var pointCounts = 0
                for (ch in s.toString()){
                    if (ch == '.'){
                        pointCounts ++
                    }
                }
                if (pointCounts > 1){
                    // For example "1.2" plus a typed "." gives "1..2", which is restored to "1.2";
                    // the re-entered watcher then parses the restored text.
                    findViewById<EditText>(R.id.et_result).setText(beforeText)
                }else{
                    resultNumber = s.toString().toDouble()
                }

            }

        })
        // decimalCount is still 0 when this block runs, so after construction only digits are
        // accepted until init is called with decimal places.
        if (decimalCount == 0){
            findViewById<EditText>(R.id.et_result).keyListener = DigitsKeyListener.getInstance("1234567890")
        }else{
            findViewById<EditText>(R.id.et_result).keyListener = DigitsKeyListener.getInstance("1234567890.")
        }
    }

    /**
     * Raw field text, not resultNumber, so it can differ from the formatted value while the user
     * is typing.
     */
    val resultText:String
    get() = findViewById<EditText>(R.id.et_result).text.toString()

    fun init(resultNumber:Double,swingNumber:Double,decimalCount:Int = 0){
        this.resultNumber = resultNumber
        this.swingNumber = swingNumber
        this.decimalCount = decimalCount
        findViewById<EditText>(R.id.et_result).setText(FormatUtil.format(resultNumber,decimalCount))
        // A decimal point is accepted as input only when decimalCount is non-zero.
        if (decimalCount == 0){
            findViewById<EditText>(R.id.et_result).keyListener = DigitsKeyListener.getInstance("1234567890")
        }else{
            findViewById<EditText>(R.id.et_result).keyListener = DigitsKeyListener.getInstance("1234567890.")
        }
    }

    /**
     * Keeps the current step, decimal places and key listener from the last init.
     */
    fun setResult(resultNumber: Double){
        this.resultNumber = resultNumber
        findViewById<EditText>(R.id.et_result).setText(FormatUtil.format(resultNumber,decimalCount))
        findViewById<EditText>(R.id.et_result).setSelection(findViewById<EditText>(R.id.et_result).text.length)
    }

    /**
     * Shows the ll_yesterday row in place of the editor and hides both step buttons; resultNumber
     * is left unchanged.
     */
    fun setMarketPrice(){
        findViewById<EditText>(R.id.et_result).gone()
        findViewById<LinearLayout>(R.id.ll_yesterday).show()
        findViewById<ImageView>(R.id.iv_minus).hide()
        findViewById<ImageView>(R.id.iv_add).hide()
    }
}
