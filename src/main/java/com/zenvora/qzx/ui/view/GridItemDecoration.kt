/*
 * Draws a divider drawable to the right of and below each visible RecyclerView child, and reserves
 * matching gaps through item offsets. mDivider is loaded once at construction and shared: onDraw
 * paints the strips with it, and getItemOffsets sizes the gaps from it. isLastSpan and isLastRow
 * decide which edges get no gap. Both return false for any layout manager other than
 * GridLayoutManager, so every item then gets both gaps.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenvora.qzx.R

class GridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    lateinit var mDivider: Drawable

    init {
        mDivider = context.resources.getDrawable(R.drawable.devider)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        drawHorizontal(c, parent)
        drawVertical(c, parent)
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            // The cast requires each child to carry RecyclerView.LayoutParams; margins are added
            // so the strip sits outside them.
            val params = child.layoutParams as RecyclerView.LayoutParams
            // A vertical strip one intrinsicWidth wide, starting at the child's right margin edge
            // and spanning its height plus top and bottom margins.
            val left: Int = child.right + params.rightMargin
            val top: Int = child.top - params.topMargin
            val right: Int = left + mDivider.intrinsicWidth
            val bottom: Int = child.bottom + params.bottomMargin
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left: Int = child.left - params.leftMargin
            // A horizontal strip under the child's bottom margin, as wide as the child plus side
            // margins and minimumHeight tall.
            val top: Int = child.bottom + params.bottomMargin
            val right: Int = child.right + params.rightMargin
            val bottom: Int = top + mDivider.minimumHeight
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        super.getItemOffsets(outRect, itemPosition, parent)
        val rightGap = mDivider.intrinsicWidth
        val bottomGap = mDivider.intrinsicHeight
        val left = 0
        val top = 0
        // The last column and the last row get zero gap on that side, so the grid leaves no
        // trailing divider space at its right and bottom.
        val right = if (isLastSpan(itemPosition, parent)) 0 else rightGap
        val bottom = if (isLastRow(itemPosition, parent)) 0 else bottomGap
        outRect.set(left, top, right, bottom)
    }

    /**
     * 是否是最后一行
     */
    fun isLastRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount

            // Requires an adapter to be attached; the !! throws otherwise.
            val itemCount = parent.adapter!!.itemCount
            // True when this item sits in the same row as the final item; with 9 items and 3 spans,
            // positions 6, 7 and 8 qualify (6 / 3 == 8 / 3).
            if (itemPosition / spanCount == (itemCount - 1) / spanCount) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是最后一列
     */
    fun isLastSpan(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Counts one span per item: with 3 spans, positions 2, 5 and 8 give (pos + 1) % 3 ==
            // 0.
            return (itemPosition + 1) % layoutManager.spanCount == 0
        }
        return false
    }
}
