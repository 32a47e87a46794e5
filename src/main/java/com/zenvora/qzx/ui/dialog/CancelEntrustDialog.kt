/*
 * Confirms cancelling a take-profit/stop-loss order: OK sends the unit, subject, direction and
 * type to the trade model's delete call, and the reply decides what follows. When the reply's info
 * code is SUCCESS, the hosting activity is closed. The server's message is toasted either way, and
 * a transport error shows a fixed failure toast.
 */
package com.zenvora.qzx.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.subscribeBy

class CancelEntrustDialog(context: Context, val unitId: Int? = -1, val subjectId: String?, val direction: String?, val type: String?) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_cancel_entrust
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            RetrofitManager.tradeModel.deleteTakeProfitStopLoss(unitId, subjectId, direction, type)
                    .subscribeBy(onError = {
                        ToastUtils.showLong("取消委托失败，请稍后重试！")
                    }, onNext = {
                        val msg = it.optJSONObject("info").optString("message")
                        if (it.optJSONObject("info").optString("code") == "SUCCESS") {
                            // The dialog's context wraps the hosting activity
                            ((context as ContextThemeWrapper).baseContext as Activity).finish()

                        }
                        ToastUtils.showLong(msg)
                    })
            // Runs right after subscribing, so the dialog closes before the reply arrives, and the
            // result shows only through toasts or the finished activity.
            dismiss()
        }
    }

}
