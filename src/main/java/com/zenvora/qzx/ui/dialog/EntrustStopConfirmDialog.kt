/*
 * Shows a trigger-price order so the user can confirm it. Callers register an OnConfirmListener,
 * which OK invokes before dismissing, while cancel only dismisses. The setters find their views in
 * the dialog's layout, so they only work once that layout has been set.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class EntrustStopConfirmDialog(context: Context) : BaseDialog(context) {
    private var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_stop_entrust_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // With no listener set, OK only dismisses.
            listener?.confirm()

            dismiss()
        }
    }

    fun setOnConfirmListener(l: OnConfirmListener) {
        this.listener = l
    }

    fun setTriggePrice(triggerPrice: String) {
        findViewById<TextView>(R.id.tv_stop_profit_price_value).text = triggerPrice
    }

    fun setHand(hand: String) {
        findViewById<TextView>(R.id.tv_entrust_num).text = hand
    }

    fun setDeadLine(deadLine: String?) {
        findViewById<TextView>(R.id.tv_entrust_deadline).text = deadLine
    }

    /**
     * Only "TAKE_PROFIT" gets the take-profit label; any other value, null included, gets the
     * stop-loss label.
     */
    fun setType(type: String?) {
        findViewById<TextView>(R.id.tv_stop_profit_price_key).text =
            if ("TAKE_PROFIT" == type) "止盈触发价" else "止损触发价"
    }

    interface OnConfirmListener {
        fun confirm()
    }
}
