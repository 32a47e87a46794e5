/*
 * Shows the order price-change confirmation layout, in which both buttons simply close the dialog.
 * The body passed to the constructor is exposed as a read-only property.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.InformOrderBody

class ConfirmOrderDialog(context: Context,val body:InformOrderBody) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // OK does the same as cancel here, so a caller that must react to the close has to hook
        // the dialog's dismiss itself.
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }

    }

    override fun getLayoutId(): Int = R.layout.dialog_order_confirm_price_change
}
