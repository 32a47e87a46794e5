/*
 * An image view that darkens while pressed: it registers itself as its own touch listener, applies
 * a gray multiply filter on press, and clears it on release or cancel.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * ColorFilterImageView
 *
 *
 * 给图片设置颜色滤镜，重写的ImageView
 */

class ColorFilterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RoundAngleImageView(context, attrs, defStyle), View.OnTouchListener {

    init {
        init()
    }

    private fun init() {
        setOnTouchListener(this)
    }

    //重写触摸事件，给图片设置颜色滤镜
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            // Cancel is handled as well as up, so a gesture the parent takes over does not leave
            // the image gray.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setColorFilter(0)
        }


        // Returning false leaves the event unconsumed, so the view's normal touch handling,
        // including click listeners, still runs.
        return false
    }
}
