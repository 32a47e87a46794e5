/*
 * Shows centered long or short toasts through the blankj ToastUtils, using the custom view_toast
 * view. Its text and optional icon are filled in before each show.
 */
package com.zenvora.qzx.util

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.showElseGone

object ToastUtils {
    /**
     * Runs on first use of this object, so the custom view is set before any toast is shown.
     */
    init {
        com.blankj.utilcode.util.ToastUtils.setView(R.layout.view_toast)
    }

    fun showLongToast(imgRes: Int = -1, msg: String) {
        // The current toast is cancelled before the view returned by getView is refilled.
        com.blankj.utilcode.util.ToastUtils.cancel()
        val view = com.blankj.utilcode.util.ToastUtils.getView()
        val iv = view.findViewById<ImageView>(R.id.iv_toast)
        val tv = view.findViewById<TextView>(R.id.tv_toast)
        tv.text = msg
        // An imgRes of -1, the long toast's default, means no icon, so the image is set only for
        // other values.
        iv.showElseGone { imgRes != -1 }
        if (imgRes != -1) iv.setImageResource(imgRes)
        com.blankj.utilcode.util.ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        com.blankj.utilcode.util.ToastUtils.showLong(msg)
    }

    fun showShortToast(imgRes: Int, msg: String) {
           com.blankj.utilcode.util.ToastUtils.cancel()
           val view = com.blankj.utilcode.util.ToastUtils.getView()
           val iv = view.findViewById<ImageView>(R.id.iv_toast)
           val tv = view.findViewById<TextView>(R.id.tv_toast)
           tv.text = msg
           iv.showElseGone{imgRes != -1}
           if (imgRes != -1) iv.setImageResource(imgRes)
           com.blankj.utilcode.util.ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        com.blankj.utilcode.util.ToastUtils.showShort(msg)
    }
}
