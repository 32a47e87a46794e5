/*
 * A base tab cell that inflates a layout supplied by its subclass and remembers where it was first
 * laid out, which TabGroupView uses to centre the checked tab.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.blankj.utilcode.util.LogUtils

abstract class TabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    val TAG = javaClass.simpleName
    var customLeft: Int? = null
        private set

    init {
        // layoutRes is read here, before subclass fields are initialised, so TabView returns it
        // from a getter.
        inflate(context, layoutRes, this)
    }

    abstract val layoutRes: Int

    abstract fun isCheck(isCheck: Boolean)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the first left is kept; later layouts never update it.
        if (customLeft == null) {
            customLeft = left
        }
        LogUtils.d(TAG, "onLayout: left: $left")
    }
}
