package com.zenvora.qzx.commen

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A progress overlay over the activity's content: a dimmed layer that takes the touches, with a
 * spinner in its middle. Shown with cancelable = true, a tap on the layer dismisses it.
 */
class SVProgressHUD(private val activity: Activity) {

    private val overlay: FrameLayout by lazy {
        FrameLayout(activity).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            isClickable = true
            addView(
                ProgressBar(activity),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
    }

    fun show() = show(false)

    fun show(cancelable: Boolean) {
        if (activity.isFinishing) return
        overlay.setOnClickListener(if (cancelable) View.OnClickListener { dismiss() } else null)
        overlay.isClickable = true
        if (overlay.parent == null) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            content.addView(
                overlay,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    fun dismiss() {
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
