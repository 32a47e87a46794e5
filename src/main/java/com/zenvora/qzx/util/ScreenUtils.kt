/*
 * Sets the window alpha of a BaseActivity and turns on dimming behind it.
 */
package com.zenvora.qzx.util

import android.content.Context
import android.view.WindowManager
import com.zenvora.qzx.base.BaseActivity

/**
 * 更改屏幕透明度
 */
fun setBackgroundAlpha(bgAlpha: Float, mContext: Context) {
    mContext.apply {
        // A context that is not a BaseActivity fails this cast.
        val window = (this as BaseActivity).window
        val lp = window?.attributes
        lp?.alpha = bgAlpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        this.window?.attributes = lp
    }
}
