/*
 * Draws a close-price line from the list given to setData, scaled between the supplied high and
 * low into a band 80dp tall. setData only stores the values; the line appears on the next onDraw.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.qzx.R
import com.zenvora.qzx.util.round

class AvgChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var data: ArrayList<KlineQuote>? = null
    private var high: Double = 0.0
    private var low: Double = 0.0

    private val paint: Paint by lazy { Paint() }
    private val path: Path by lazy { Path() }

    override fun onDraw(canvas: Canvas?) {
        paint.color = ContextCompat.getColor(context, R.color.white)
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        data?.let {
            // Horizontal step per point: a 300px-wide view with 100 quotes gives w = 3, so the
            // last point sits at x = 297. An empty list adds no points and draws nothing.
            val w = width.toDouble().round(1).toFloat() / it.size
            val h = ConvertUtils.dp2px(80f).toFloat()
            path.reset()
            it.forEachIndexed { index, klineQuote ->
                val x = index * w
                // high maps to y = 0 and low to y = h; for example, high 10, low 8, close 9 and h
                // 160 give y = 80. Equal high and low would divide by zero, so a flat line at
                // mid-height is drawn instead.
                val y = if (high == low) h / 2 else ((high - klineQuote.clPri) / (high - low)).toFloat() * h
                if (0 == index) path.moveTo(x, y) else path.lineTo(x, y)
            }

            canvas?.drawPath(path, paint)
        }


    }

    fun setData(data: ArrayList<KlineQuote>?, high: Double, low: Double) {
        this.data = data
        this.high = high
        this.low = low

    }
}
