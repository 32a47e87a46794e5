/*
 * Draws colored dividers between RecyclerView items. getItemOffsets reserves itemSize pixels after
 * each item, below it in vertical mode or to its right in horizontal mode, and onDraw paints
 * rectangles into that gap. Orientation, thickness and color are fixed at construction, and any
 * orientation other than the two LinearLayoutManager constants is rejected with an exception.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenvora.qzx.R

/**
 * RecyclerView分割线。
 */
class DividerItemDecoration @JvmOverloads constructor(context: Context,
                                                      val orientation: Int = LinearLayoutManager.VERTICAL,
                                                      val itemSize: Float = 1f,
                                                      @ColorRes val colorId: Int = R.color.split_line) : RecyclerView.ItemDecoration() {

    /**
     * A single paint is colored once from colorId in init and reused for every rectangle.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw IllegalArgumentException("请传入正确的参数")
        }
        paint.color = ContextCompat.getColor(context, colorId)
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Only attached children are visited, so dividers are drawn for visible items only,
        // including the last one.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starting below the bottom margin places the bar in the space getItemOffsets added
            // rather than over the item.
            val top = (child.bottom + params.bottomMargin).toFloat()
            val bottom = top + itemSize
            canvas.drawRect(left.toFloat(), top, right.toFloat(), bottom, paint)
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // This mirrors the vertical case: the bar starts right of the right margin and spans
            // the parent's height minus its top and bottom padding.
            val left = (child.right + params.rightMargin).toFloat()
            val right = left + itemSize
            canvas.drawRect(left, top.toFloat(), right, bottom.toFloat(), paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The offset truncates itemSize while the bar is drawn as a float: the default 1f
            // gives a 1-pixel gap and a 1-pixel bar, while 1.5 gives a 1-pixel gap and a 1.5-pixel
            // bar.
            outRect.set(0, 0, 0, itemSize.toInt())
        } else {
            outRect.set(0, 0, itemSize.toInt(), 0)
        }
    }
}
