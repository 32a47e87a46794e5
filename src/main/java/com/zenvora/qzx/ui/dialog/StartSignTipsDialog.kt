/*
 * Notice shown before signing that ignores outside taps and has a single tv_i_see button that
 * closes it; no result is reported to the caller.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_start_sign_tips.*

class StartSignTipsDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_start_sign_tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        tv_i_see.setOnClickListener {
            dismiss()
        }
    }
}
