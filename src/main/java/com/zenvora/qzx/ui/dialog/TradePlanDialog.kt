/*
 * A bottom sheet offering two choices. Tapping either one reports TRADE or PLAN to the registered
 * callback and then closes the sheet. Tapping the image or touching outside only closes it, with
 * no callback.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class TradePlanDialog(context: Context): BaseDialog(context) {
    companion object {
        const val TRADE = 0
        const val PLAN = 1

    }

    /**
     * Starts as a no-op lambda, so a tap made before setOnClickListener is called just dismisses
     * the sheet.
     */
    private var listener: ((Int) -> Unit) = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        // The listener runs before dismiss, so the callback fires while the dialog has not yet
        // been dismissed.
        findViewById<TextView>(R.id.tv_trade).setOnClickListener {
            listener(TRADE)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_plan).setOnClickListener {
            listener(PLAN)
            dismiss()
        }
        // Closes without calling the listener, the same as touching outside.
        findViewById<ImageView>(R.id.iv_tradePlan).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_trade_plan
    }

    override fun setWindowParams() {
        window?.apply {
            val wmLp = attributes
            wmLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A full-width sheet anchored to the bottom edge.
            wmLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wmLp.gravity = Gravity.BOTTOM
            // Assigning the params back is what makes the window apply the new size and gravity.
            attributes = wmLp
        }
    }

    fun setOnClickListener(listener:(Int)->Unit){
        this.listener = listener
    }

}
