/*
 * Asks the user to confirm cancelling an order and hands that confirmation to a callback the
 * caller supplies; only the OK button triggers it.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class CancelOrderDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_cancel_order
    }

    /**
     * A no-op by default, so OK simply closes the dialog when no callback was set; it is read at
     * click time.
     */
    private var listener = ({})
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            listener.invoke()
            dismiss()
        }
    }

    fun setOnClickListener(listener: (() -> Unit)){
        this.listener = listener
    }
}
