/*
 * Notice dialog for stopping quantification, whose OK button only closes it. BaseDialog inflates
 * the layout returned by getLayoutId.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class TransactionStopDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_stop_quanlification_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
    }
}
