/*
 * Starts in a loading layout and later switches to a success or failure result when showSuccess or
 * showFail is called. The confirm button dismisses the dialog and passes the recorded state to the
 * caller's listener, so the caller can react to the outcome.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import kotlinx.android.synthetic.main.dialog_activate_result.*

class ActivateResultDialog(context: Context):BaseDialog(context) {

    // Set to "SUCCESS" or "FAIL" by the show methods; if neither has run, the listener receives
    // this initial value.
    private var state = ""
    private var listener:(String)->Unit = {}
    override fun getLayoutId(): Int {
        return R.layout.dialog_activate_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_confirm.setOnClickListener {
            dismiss()
            listener(state)
        }
    }

    fun showFail(msg:String?){
        state = "FAIL"
        hideProgress()
        iv_status.setImageResource(R.drawable.ic_activate_fail)
        tv_status.text = "激活失败"
        show(tv_message)
        // A null msg falls back to the same unknown-error text that ActivateFailDialog matches
        // exactly.
        tv_message.text = msg?:"出现了未知的错误，请联系示例客服人员协助解决"
    }

    fun showSuccess(){
        state = "SUCCESS"
        hideProgress()
        iv_status.setImageResource(R.drawable.ic_activate_success)
        tv_status.text = "激活成功"
        gone(tv_message)
    }

    // Both result methods call this first, so the loading area is hidden and the content area is
    // shown before the result is filled in.
    fun hideProgress(){
        gone(ll_loading)
        show(ll_content)
    }

    fun setOnConfirmClickListener(listener:(String)->Unit){
        this.listener = listener
    }

}
