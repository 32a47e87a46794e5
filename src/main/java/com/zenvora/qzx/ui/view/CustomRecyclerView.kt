/*
 * A RecyclerView that changes whether its parent may intercept touches by comparing each move with
 * the screen position of the event before it.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 横向滑动的RecyclerView
 */
class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {


    //用于屏蔽ScrollView的滚动事件
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        // Raw coordinates are screen-based, so the deltas do not shift when this view scrolls its
        // own content.
        val rawX: Float
        val rawY: Float

        rawX = e.rawX
        rawY = e.rawY

        when (e.action) {
            MotionEvent.ACTION_DOWN -> this.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_MOVE -> {
                val diffX = Math.abs(rawX - lastRawX)
                val diffY = Math.abs(rawY - lastRawY)
                // For example, a move from (100, 200) to (110, 203) gives diffX 10 and diffY 3, so
                // the parent is allowed to intercept again.
                if (diffY < diffX) {
                    this.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> this.parent?.requestDisallowInterceptTouchEvent(true)
        }

        // These are stored after every event, so each move is compared with the event just before
        // it, and the first move with the down.
        lastRawX = rawX
        lastRawY = rawY

        return super.dispatchTouchEvent(e)
    }

    /**
     * These start at zero, but a down always overwrites them before any move is measured.
     */
    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f

}
