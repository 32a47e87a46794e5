/*
 * A ViewPager that ignores all touch, so pages change only from code, and the one-argument
 * setCurrentItem jumps without the scroll animation.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoTouchScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {


    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    /**
     * Returning false from both touch hooks means swipes are neither intercepted nor able to move
     * pages.
     */
    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
