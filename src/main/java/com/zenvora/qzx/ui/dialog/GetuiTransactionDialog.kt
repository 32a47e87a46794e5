/*
 * Shows a pushed trade notice with a title and a body, and it cannot be cancelled by touching
 * outside. The type, set before showing, decides whether the look button does anything.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class GetuiTransactionDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_getui_transction
    }

    var url: String? = null
    var title: String? = null
    var content: String? = null

    /**
     *  推送类型
     */
    var type: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // A null title or content shows as empty text.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Only these two push types attach a handler to the look button. For any other type the
        // button does nothing, and only the close icon dismisses the dialog.
        when(type) {
            "TAKE_PROFIT_OR_STOP_LOSS","TRADE-RTN-DEAL" -> {
                findViewById<SuperButton>(R.id.sb_look).setOnClickListener {
                    ARouter.getInstance()
                            .build("/app/filter")
                            .withString("action", "/trade/home")
                            .navigation()

                    dismiss()
                }
            }
        }
    }

}
