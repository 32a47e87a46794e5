/*
 * Tips dialog for picture uploads that ignores touches outside, so it closes only when the
 * acknowledgement text is tapped.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class UploadPictureTipsDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_upload_picture_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_i_see).setOnClickListener {
            dismiss()
        }
    }
}
