/*
 * Shows a prompt with two buttons: i_know only closes it, while btn_confirm closes it and then
 * runs the callback registered through onClickListener, which replaces any earlier one.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_quantify_open_position.*

class QuantifyOpenPositionDialog(context: Context) : BaseDialog(context) {

    // Defaults to a no-op, so confirming before a callback is registered just closes the dialog.
    private var listener: () -> Unit = {}

    override fun getLayoutId() = R.layout.dialog_quantify_open_position

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        i_know.setOnClickListener {
            dismiss()
        }
        btn_confirm.setOnClickListener {
            dismiss()
            listener()
        }
    }

    fun onClickListener(listener: () -> Unit) {
        this.listener = listener
    }
}
