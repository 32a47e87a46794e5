/*
 * Flows visible children into left-to-right rows that wrap at the inner width. onMeasure measures
 * and groups the children once, and onLayout places the stored rows, so it depends on the rows
 * from the latest measure pass. Gone children are skipped and take no space. Each row is as tall
 * as its tallest child, and each spacing setter requests a new layout pass.
 */
package com.zenvora.qzx.news

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A layout that sets its children in rows, in the order added, and starts a new row when the next
 * child would pass the right edge: [setHorizontal_Space] apart within a row, [setVertical_Space]
 * between rows. [setGrivate] places each row: 1 at the start, 2 at the end, anything else centred.
 */
open class WarpLinearLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ViewGroup(context, attrs, defStyleAttr) {

    private var horizontalSpace = 0
    private var verticalSpace = 0
    private var rowGravity = 1

    // the rows found by the last measure, top first
    private val rows = ArrayList<List<View>>()

    fun setHorizontal_Space(space: Int) {
        horizontalSpace = space
        requestLayout()
    }

    fun setVertical_Space(space: Int) {
        verticalSpace = space
        requestLayout()
    }

    fun setGrivate(gravity: Int) {
        rowGravity = gravity
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an unspecified width nothing wraps, so every child stays on one row.
        val available = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        rows.clear()
        var row = ArrayList<View>()
        var rowWidth = 0
        var rowHeight = 0
        var widest = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val width = child.measuredWidth
            // The first child of a row is always placed, even if it is wider than the space, so a
            // row is never empty. Example: available 300, space 10, widths 120, 120, 120. The row
            // reaches 250, and 250 + 10 + 120 = 380 > 300, so the third child opens a second row.
            if (row.isNotEmpty() && rowWidth + horizontalSpace + width > available) {
                rows += row
                widest = maxOf(widest, rowWidth)
                height += rowHeight + verticalSpace
                row = ArrayList()
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += if (row.isEmpty()) width else horizontalSpace + width
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            row += child
        }
        if (row.isNotEmpty()) {
            rows += row
            widest = maxOf(widest, rowWidth)
            // The last row adds only its height, so the vertical gap falls only between rows.
            height += rowHeight
        }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val inner = r - l - paddingLeft - paddingRight
        var top = paddingTop
        for (row in rows) {
            val rowWidth = row.sumOf { it.measuredWidth } + horizontalSpace * (row.size - 1)
            var left = paddingLeft + when (rowGravity) {
                1 -> 0
                // The row width is recomputed from measured widths, so at gravity 2 the row ends
                // flush with the right padding; a row wider than the inner width gets a negative
                // offset.
                2 -> inner - rowWidth
                else -> (inner - rowWidth) / 2
            }
            for (child in row) {
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                left += child.measuredWidth + horizontalSpace
            }
            top += row.maxOf { it.measuredHeight } + verticalSpace
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
}
