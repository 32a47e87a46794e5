/*
 * Displays a status message in a full-width dialog anchored to the top of the window, and the
 * dialog closes itself. setWindowParams and getLayoutId override BaseDialog hooks, and onCreate
 * writes the text and starts the timer.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class EntrustStatusDialog(context: Context, val status: String?) : BaseDialog(context) {

    override fun setWindowParams() {

        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.TOP
            window.attributes = params
            window.setWindowAnimations(R.style.DialogTop)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_entrust_status
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // A null status leaves the text empty.
        findViewById<TextView>(R.id.tv_status).text = status

        // close the dialog automatically after three seconds
        val timer = object : CountDownTimer(3000, 3000) {
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        timer.start()
    }

}
