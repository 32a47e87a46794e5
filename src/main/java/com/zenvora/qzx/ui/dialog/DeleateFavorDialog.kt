/*
 * A delete confirmation dialog: confirm closes the dialog and then runs the callback, and cancel
 * only closes.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class DeleateFavorDialog(context: Context) : BaseDialog(context) {
    private var listener: () -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            // Dismiss happens before the callback, so the callback runs while the dialog is
            // already closing. The default callback is a no-op.
            dismiss()
            listener()
        }
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_deleate_favor
}
