/*
 * Tells the user why activation failed and offers one button that dismisses the dialog. The text
 * is chosen by an exact comparison of reason with a fixed unknown-error message. Its window is
 * changed to fill the screen, sit at the bottom, show no dim and use the bottom-dialog animation.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_activate_fail.*

class ActivateFailDialog(private val mContext: Context,private val reason:String?) : BaseDialog(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_activate_fail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_confirm.setOnClickListener {
            dismiss()
        }
        // Only an exact match shows the unknown-error text; any other reason, including null,
        // shows the open-positions message.
        if (reason =="出现了未知的错误，请联系示例客服人员协助解决"){
            tv_fail_reason.setText("出现了未知的错误，请联系示例客服人员协助解决")
        }else{
            tv_fail_reason.setText("您当前仍有持仓，请清仓后再次尝试")
        }

    }
    override fun setWindowParams() {
        val window = window
        // run is skipped if the dialog has no window.
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val wlp = this.attributes
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            wlp.gravity = Gravity.BOTTOM
            attributes = wlp
            setWindowAnimations(R.style.BottomDialog)
        }
    }
}
