/*
 * Shows a read-only confirmation of a close order built from ReportOrderParams and runs a callback
 * supplied by the caller when the user confirms.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.ReportOrderParams

class ClosePoditionConfirmDialog(context: Context, val params: ReportOrderParams) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_transaction_entrust_confirm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside does not close it, so only the two buttons end the dialog.
        setCanceledOnTouchOutside(false)
        //下单合约名称
        findViewById<TextView>(R.id.tv_inst_name).text = params.instName
        // A dir of Buy shows the buy-close label, and any other value shows sell-close.
        findViewById<TextView>(R.id.tv_direction_value).text = if (params.dir == "Buy") "买平" else "卖平"
        findViewById<TextView>(R.id.tv_transaction_num_value).text = params.orderVolume.toString()
        findViewById<TextView>(R.id.tv_transaction_price).text = "${params.orderPrice}"
        findViewById<TextView>(R.id.tv_title).text = "下单确认"

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // The stored callback runs before the dialog is dismissed. If onClickListener was never
        // called, it is the empty default, and confirming only dismisses.
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            listener.invoke()
            dismiss()
        }


    }


    /**
     * Replaces the price text set at creation with the given string.
     */
    fun onPriceChange(price: String) {
        findViewById<TextView>(R.id.tv_transaction_price).text = price
    }


    /**
     * 监听器 btn_ok的监听
     */
    private var listener: () -> Unit = {}

    /**
     * Each call replaces the previous callback, so only the last one runs.
     */
    fun onClickListener(listener: () -> Unit) {
        this.listener = listener
    }


}
