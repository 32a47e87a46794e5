/*
 * Decides during touch dispatch whether the parent may intercept a gesture. Once a move reaches 10
 * pixels on either axis from the reference point, a mostly vertical move lets the parent intercept
 * and a mostly horizontal one forbids it. The reference point is set on down and moved forward
 * after each decided move.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class QuoteFrameLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var xDispatch = 0f
    private var yDispatch = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                this.xDispatch = ev.x
                this.yDispatch = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val xDispatch = ev.x
                val yDispatch = ev.y
                val diffX = xDispatch - this.xDispatch
                val diffY = yDispatch - this.yDispatch
                if (Math.abs(diffY) < 10 && Math.abs(diffX) < 10) {
                    return super.dispatchTouchEvent(ev)
                } else {
                    // Equal distances fall to the else branch, so a diagonal move blocks the
                    // parent.
                    if (Math.abs(diffY) > Math.abs(diffX)) {
                        //竖直方向滑动，允许父view拦截
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        //水平方向滑动，QuoteView viewpager切换 不允许父view拦截
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    this.xDispatch = xDispatch
                    this.yDispatch = yDispatch
                }
            }
            MotionEvent.ACTION_UP -> {
            }
        }
        // Every event still reaches the children; this method only toggles the parent's
        // interception flag.
        return super.dispatchTouchEvent(ev)
    }
}
