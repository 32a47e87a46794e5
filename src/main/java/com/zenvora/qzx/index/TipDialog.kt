/*
 * Shows a title and a message with a close icon that dismisses the dialog. Its window is centred,
 * and it is 400dp wide when isLandscape is true or full width otherwise.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_tip.*

class TipDialog(context: Context, private val title: String, private val content: String, val isLandscape: Boolean = false) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = title
        tv_content.text = content
        iv_close.setOnClickListener { dismiss() }
    }

    override fun getLayoutId() = R.layout.dialog_tip

    override fun setWindowParams() {
        window?.let {
            // The attributes are read, changed and assigned back so the window applies the new
            // width and gravity.
            val lp = it.attributes
            if (isLandscape) {
                // ConvertUtils turns 400dp into pixels for the current screen density.
                lp.width = ConvertUtils.dp2px(400f)
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }
}
