/*
 * Signing confirmation that an outside tap cannot close. Back or tv_i_want_think closes it.
 * tv_confirm_commit only calls the registered OnclickListener and leaves the dialog open for that
 * listener to handle.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_sign_tip.*

class SignTipDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_sign_tip
    private var onclickListener: OnclickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        tv_i_want_think.setOnClickListener {
            dismiss()
        }
        tv_confirm_commit.setOnClickListener {
            onclickListener?.onclickConfirmCommit()
        }
    }

    // Replaces the default back handling with a plain dismiss.
    override fun onBackPressed() {
        dismiss()
    }

    fun setOnclickListener(listener: OnclickListener) {
        this.onclickListener = listener
    }

    interface OnclickListener {
        fun onclickConfirmCommit()
    }

}
