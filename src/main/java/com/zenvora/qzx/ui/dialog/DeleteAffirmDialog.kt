/*
 * A delete confirmation dialog: OK calls the optional OnDialogClickListener.onOkClick and then
 * closes, and cancel only closes.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class DeleteAffirmDialog(context: Context) : BaseDialog(context) {

    private var listener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // Unlike DeleateFavorDialog, the listener runs before dismiss. With no listener set,
            // OK just closes.
            listener?.onOkClick()
            dismiss()
        }
    }

    fun setOnDialogClickListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_delete_affirm

    /**
     * Set through setOnDialogClickListener. A later call replaces the earlier listener.
     */
    interface OnDialogClickListener {
        fun onOkClick()
    }
}
