/*
 * Shows a non-cancellable-by-outside-touch loading dialog whose progress animation starts only
 * after a delay. Dismissing the dialog cancels the pending start and stops the animation.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.view.ProgressView

class LoadingDialog(context: Context) : BaseDialog(context) {

    /**
     * The same Runnable instance is kept so that removeCallbacks in dismiss can find and cancel
     * it.
     */
    private val showProgress = Runnable { findViewById<ProgressView>(R.id.progress).show() }

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)

    }

    override fun onStart() {
        super.onStart()
        // The progress view is told to show 200 ms after the dialog is shown, not immediately.
        findViewById<ProgressView>(R.id.progress).postDelayed(showProgress,200)
    }

    override fun dismiss() {
        super.dismiss()
        // If the dialog is dismissed within 200 ms, the progress view is never shown.
        findViewById<ProgressView>(R.id.progress).removeCallbacks(showProgress)
        findViewById<ProgressView>(R.id.progress).dismiss();
    }
}
