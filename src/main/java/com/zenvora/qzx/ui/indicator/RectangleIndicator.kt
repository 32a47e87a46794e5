/*
 * Draws a row of page bars whose count and highlight come from onPageChanged, which re-measures
 * and redraws so the row's width tracks the page count.
 */
package com.zenvora.qzx.ui.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.blankj.utilcode.util.ConvertUtils

/**
 * A banner's page indicator: one small rectangle per page in a centred row, the current page's
 * longer and darker.
 */
class RectangleIndicator(context: Context) : View(context) {

    private var count = 0
    private var current = 0

    private val normalWidth = ConvertUtils.dp2px(6f).toFloat()
    private val selectedWidth = ConvertUtils.dp2px(14f).toFloat()
    private val barHeight = ConvertUtils.dp2px(3f).toFloat()
    private val space = ConvertUtils.dp2px(4f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /** [count] pages, [position] the one shown. */
    fun onPageChanged(count: Int, position: Int) {
        this.count = count
        current = position
        requestLayout()
        invalidate()
    }

    /**
     * One selected bar plus the rest at normal width, each after a gap: 5 pages give 14 + 4 × (6 +
     * 4) = 54dp, and no pages give width 0.
     */
    private fun rowWidth() = if (count == 0) 0f else selectedWidth + (count - 1) * (normalWidth + space)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(rowWidth().toInt(), widthMeasureSpec), resolveSize(barHeight.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Centring uses the view's own size, so a view wider or taller than the row still puts the
        // bars in the middle.
        var left = (width - rowWidth()) / 2
        val top = (height - barHeight) / 2
        for (index in 0 until count) {
            val barWidth = if (index == current) selectedWidth else normalWidth
            // A current position outside 0 until count draws every bar grey and narrow.
            paint.color = if (index == current) Color.parseColor("#E03C3C") else Color.parseColor("#CCCCCC")
            rect.set(left, top, left + barWidth, top + barHeight)
            canvas.drawRect(rect, paint)
            left += barWidth + space
        }
    }
}
