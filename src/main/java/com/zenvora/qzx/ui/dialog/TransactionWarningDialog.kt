/*
 * Transaction warning dialog that closes only through its OK button on screen, because touches
 * outside it are turned off after creation.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class TransactionWarningDialog(context: Context) : BaseDialog(context) {


    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_warning
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
        setCanceledOnTouchOutside(false)
    }
}
