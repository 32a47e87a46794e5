/*
 * Asks the user to confirm setting the default account. OK notifies the optional OnConfirmListener
 * and then closes, and cancel only closes.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class DefaultAccountConfirmDialog(context: Context) : BaseDialog(context) {

    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The listener runs before dismiss. If no listener was set, OK only closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_default_confirm

    /**
     * Implemented by the caller to act when OK is tapped.
     */
    interface OnConfirmListener {
        /**
         * 确认设置
         */
        fun onConfirm()
    }
}
