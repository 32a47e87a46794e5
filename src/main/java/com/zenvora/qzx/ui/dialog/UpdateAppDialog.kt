/*
 * Update prompt whose layout comes from getLayoutId through BaseDialog. Touching outside does not
 * close it; the close icon in the corner dismisses it.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class UpdateAppDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_update_app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside are ignored, so the close icon is the on-screen way out.
        setCanceledOnTouchOutside(false)
        findViewById<SuperButton>(R.id.btn_update).setOnClickListener {
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
