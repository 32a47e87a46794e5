/*
 * Shows a one-button conflict notice whose message depends on isStrategy: the strategy text when
 * it is true, and the asset unit text otherwise. The OK button only dismisses the dialog.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_product_conflict.*

class ProductConflictDialog(
    context: Context,
    private val isStrategy: Boolean
) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_product_conflict

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_fail_reason.text = if (isStrategy) context.resources.getString(R.string.strategy_product_conflict) else context.resources.getString(R.string.asset_unit_product_conflict)
        btn_ok.setOnClickListener {
            dismiss()
        }
    }
}
