/*
 * Custom view that draws two line series, long in the profit color and short in the loss color,
 * over a five-row grid, with Y labels on the left and every other X label below. setData only
 * stores the LongShortListBean, and the chart shows it on the next onDraw. onDraw derives the plot
 * width from the screen width, not the view's own width, then draws the grid, the Y labels, both
 * lines and the X labels. drawLine refills the shared linePoints list on each call, so the X
 * labels take their positions from whichever series was drawn last.
 */
package com.zenvora.qzx.quote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.LongShortListBean
import com.zenvora.qzx.model.Point
import com.zenvora.qzx.ui.service.ColorService

class HoldPositionChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    // 画X轴内容的画笔
    private val linePaint = Paint()
    // 画折点的画笔
    private val circlePaint = Paint()
    // 画文字的画笔
    private val textPaint = Paint()

    private var chartData: LongShortListBean? = null

    private val path by lazy { Path() }

    /**
     * Radius of the last point of each line; earlier points use half of it.
     */
    private var circleR = ConvertUtils.dp2px(5f).toFloat()
    private val margin = ConvertUtils.dp2px(12f).toFloat()
    private val marginStart = ConvertUtils.dp2px(48f).toFloat()
    private val yLableMargin = ConvertUtils.dp2px(42f).toFloat()

    // 折线点的坐标
    private val linePoints: ArrayList<Point> by lazy { ArrayList() }

    init {
        // 画X轴内容的画笔
        linePaint.style = Paint.Style.STROKE
        linePaint.isAntiAlias = true

        // 画折点的画笔
        circlePaint.color = Color.WHITE
        circlePaint.style = Paint.Style.FILL
        circlePaint.isAntiAlias = true

        // 画文字的画笔
        textPaint.color = ContextCompat.getColor(context, R.color.color_gray_51)
        textPaint.textSize = ConvertUtils.sp2px(10f).toFloat()
        textPaint.isAntiAlias = true
    }

    fun setData(chartData: LongShortListBean) {
        this.chartData = chartData
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //最外层的宽高
        val xLength = ScreenUtils.getScreenWidth().toFloat() - marginStart - margin
        val yLength = ConvertUtils.dp2px(160f).toFloat()

        // 每根Y轴横线的间距
        val singlelineDevide = yLength / 4

        //画X棍
        drawXLine(canvas, xLength, singlelineDevide)

        chartData?.let {
            // Y轴文字
            it.yAxisData?.forEachIndexed { index, s ->
                textPaint.textAlign = Paint.Align.RIGHT
                if (index == 0) {
                    canvas?.drawText(
                        s,
                        yLableMargin,
                        index * singlelineDevide + margin,
                        textPaint
                    )
                } else {
                    // Labels after the first are raised by 8 pixels above their grid row.
                    canvas?.drawText(
                        s,
                        yLableMargin,
                        index * singlelineDevide + margin - 8,
                        textPaint
                    )
                }
            }

            it.longLineData?.apply {
                drawLine(canvas, xLength, singlelineDevide, this, ColorService.profitColor)
            }
            it.shortLineData?.apply {
                drawLine(canvas, xLength, singlelineDevide, this, ColorService.lossColor)
            }

            // X轴文字
            it.xAxisData?.forEachIndexed { index, s ->
                val xPos = linePoints[index].x
                textPaint.textAlign = Paint.Align.CENTER
                if (index % 2 == 0)
                    canvas?.drawText(s, xPos, 2 * margin + yLength, textPaint)
            }
        }
    }

    //画每一条线
    private fun drawLine(
        canvas: Canvas?,
        xLength: Float,
        singlelineDevide: Float,
        data: ArrayList<Int>,
        color: Int
    ) {
        linePoints.clear()
        chartData?.apply {
            path.reset()
            linePaint.color = color
            linePaint.strokeWidth = 4f

            // Even spacing over the plot width: 300px across 4 values puts points 75px apart, the
            // first at marginStart plus margin.
            val drawXLength = xLength / data.size
            // y maps max to the top grid row and min to the bottom: with max 100, min 0 and a
            // value of 25 the point sits three quarters of yLength down, plus margin/2; if max
            // equals min every point sits on the top row.
            data.forEachIndexed { index, y ->
                val point = Point(index * drawXLength + marginStart + margin,
                    (if (max == min) 0f else (max - y).toFloat() / (max - min)) * singlelineDevide * 4 + margin / 2
                )
                if (index == 0) {
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
                linePoints.add(point)
            }
            canvas?.drawPath(path, linePaint)

            linePaint.strokeWidth = 2f
            linePoints.forEachIndexed { index, point ->
                val r = if (index == linePoints.size - 1) circleR else circleR / 2
                canvas?.drawCircle(point.x, point.y, r, circlePaint)
                canvas?.drawCircle(point.x, point.y, r, linePaint)
            }
        }
    }

    //画X轴
    private fun drawXLine(canvas: Canvas?, xLength: Float, lineDevide: Float) {
        linePaint.color = Color.parseColor("#804A4A4D")
        linePaint.strokeWidth = 2f
        // Rows start half a margin from the top, matching the y offset used for the line points.
        val startY = margin / 2

        repeat(ROW_LINE_COUNT) {
            val y = lineDevide * it + startY
            canvas?.drawLine(marginStart, y, xLength + marginStart, y, linePaint)
        }
        //竖线
        canvas?.drawLine(
            marginStart,
            startY,
            marginStart,
            startY + lineDevide * 4,
            linePaint
        )

    }

    companion object {
        const val ROW_LINE_COUNT = 5
    }
}
