/*
 * Shows a full-screen, undimmed, bottom-anchored dialog with an image that spins without end as a
 * busy indicator. setWindowParams shapes the window and applies the BottomDialog animation style.
 * onCreate builds the rotation animator and starts it, and onStart, onStop and onBackPressed then
 * restart or cancel it as the dialog is shown, hidden or backed out of.
 */
package com.zenvora.qzx.ui.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class QuantificationActivateDialog(private val mContext: Context) :
    BaseDialog(mContext) {
    private var animator: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_quantificat_activate
    }

    override fun setWindowParams() {
        val window = window
        if (window != null) {
            // Clearing the dim flag leaves the screen behind the full-size window at normal
            // brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            window.setWindowAnimations(R.style.BottomDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside touches do not cancel the dialog, so it stays until back is pressed or code
        // dismisses it.
        setCanceledOnTouchOutside(false)
        // Rotates iv_progress from 0 to 360 degrees with a linear interpolator, so each turn runs
        // at constant speed and joins the next without a visible pause.
        animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_progress), "rotation", 0f, 360f)
        animator?.interpolator = LinearInterpolator()
        // The spin repeats until cancelled; onBackPressed and onStop cancel it.
        animator?.repeatCount = ValueAnimator.INFINITE
        animatorStart()
    }

    private fun animatorStart() {
        animator?.start()
    }

    private fun animatorStop() {
        animator?.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        animatorStop()
    }

    override fun onStart() {
        super.onStart()
        // Skips the start when onCreate has already begun the animation, and restarts it after
        // onStop has cancelled it.
        if (animator?.isStarted != true) {
            animatorStart()
        }
    }

    override fun onStop() {
        super.onStop()
        animatorStop()
    }
}
