/*
 * Draws a dashed timeline, with a dot and a time label, in a gutter left of each RecyclerView
 * item. getItemOffsets reserves a left gutter for every item. It adds a top gap above the first
 * item and above each item whose publish time is on a different day from the item before it.
 * onDrawOver then draws, for each attached child, a filled dot inside a dashed ring, dashed
 * vertical segments above and below the ring, a short horizontal tick and the formatted time.
 * Times come from HistorySearchReportAdapter or StrictSelectedAdapter items. With any other
 * adapter, every item keeps the top gap and gets no text, but the dots and lines are still drawn.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.cbt.HistorySearchReportAdapter
import com.zenvora.qzx.cbt.StrictSelectedAdapter

class TimeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    //画笔
    private var linePaint: Paint = Paint().apply {
        // Used for the ring, both vertical segments and the tick, so all of them are dashed: 5 px
        // drawn, then 5 px blank.
        color = Color.parseColor("#858585")
        style = Paint.Style.STROKE //空心的
        //虚线效果
        pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 5f)
    }

    //画笔
    private var circlePaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.color_yellow15)
    }

    //绘制时间文本画笔
    private var textPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.color_black19)
        textSize = ConvertUtils.sp2px(17f).toFloat()
        isAntiAlias = true
    }

    //左偏移距离
    private val leftOffset = ConvertUtils.dp2px(20f).toFloat()

    //顶部偏移距离
    private val topOffset = ConvertUtils.dp2px(32f).toFloat()

    //画点,
    private val radius = ConvertUtils.dp2px(3f).toFloat()

    //空心圆的半径
    private val strokeRadius = ConvertUtils.dp2px(5f).toFloat()
    /**
     * lineWidth is the length of the horizontal tick. textHeight is added to the dot's y to place
     * the text baseline 6dp below the dot's centre.
     */
    private val lineWidth = ConvertUtils.dp2px(14f).toFloat()
    private val textHeight = ConvertUtils.dp2px(6f).toFloat()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        //设置左偏移量
        val childCount = parent.childCount
        // Default gap, kept for position 0 and for adapters that neither branch below matches.
        outRect.set(leftOffset.toInt(), topOffset.toInt(), 0, 0)
        for (i in 0 until childCount) {
            //根据view获取其在数据中的下标,
            val childPosition = parent.getChildAdapterPosition(view);
            //获取上一个item
            if (childPosition == 0) {
                outRect.set(leftOffset.toInt(), topOffset.toInt(), 0, 0)
            } else {
                if (parent.adapter is HistorySearchReportAdapter) {
                    val adapter = parent.adapter as HistorySearchReportAdapter
                    // A missing item or body yields 0L, which is passed to isSameDay like any
                    // other time.
                    val prevTime = adapter.getItem(childPosition - 1)?.body?.publishTime ?: 0L
                    val currentTime = adapter.getItem(childPosition)?.body?.publishTime ?: 0L
                    // Items on the same day as the one before get no top gap, so only the first
                    // item of each day is pushed down by 32dp.
                    if (TimeFormatUtils.isSameDay(prevTime, currentTime)) {
                        outRect.set(leftOffset.toInt(), 0, 0, 0)
                    } else {
                        outRect.set(leftOffset.toInt(), topOffset.toInt(), 0, 0)
                    }
                } else if (parent.adapter is StrictSelectedAdapter) {
                    val adapter = parent.adapter as StrictSelectedAdapter
                    val prevTime = adapter.getItem(childPosition - 1)?.body?.publishTime ?: 0L
                    val currentTime = adapter.getItem(childPosition)?.body?.publishTime ?: 0L
                    if (TimeFormatUtils.isSameDay(prevTime, currentTime)) {
                        outRect.set(leftOffset.toInt(), 0, 0, 0)
                    } else {
                        outRect.set(leftOffset.toInt(), topOffset.toInt(), 0, 0)
                    }
                }
            }

        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        //每一个item绘制一次
        val childCount = parent.childCount
        //绘制
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            //点的 x坐标 ,距离左边leftOffset/2
            val x = childView.left.toFloat() - leftOffset / 2
            val y = childView.top.toFloat() - topOffset / 2

            // The text starts where the tick ends: 5dp of ring radius plus 14dp of tick to the
            // right of the dot.
            val textX = x + strokeRadius + lineWidth
            val textY = y + textHeight
            // Text and dot are drawn for every visible child, including those with no top gap,
            // where they fall 16dp into the item above.
            val childPosition = parent.getChildAdapterPosition(childView)
            //绘制文本
            if (parent.adapter is HistorySearchReportAdapter) {
                val adapter = parent.adapter as HistorySearchReportAdapter
                val currentTime = adapter.getItem(childPosition)?.body?.publishTime ?: 0L
                c.drawText(TimeFormatUtils.formatTime(currentTime, "yyyy.MM.dd HH:mm"), textX, textY, textPaint)
            } else if (parent.adapter is StrictSelectedAdapter) {
                val adapter = parent.adapter as StrictSelectedAdapter
                val currentTime = adapter.getItem(childPosition)?.body?.publishTime ?: 0L
                // This list shows only the date, while the history list also shows hours and
                // minutes.
                c.drawText(TimeFormatUtils.formatTime(currentTime, "yyyy.MM.dd"), textX, textY, textPaint)
            }

            //以 leftOffset 的一半为 x 坐标，画点
            c.drawCircle(x, y, radius, circlePaint)
            c.drawCircle(x, y, strokeRadius, linePaint)

            // Starts at the canvas top for each child and stops at the ring's edge, so the line
            // never crosses the dot.
            c.drawLine(x, 0f, x, y - strokeRadius, linePaint)
            // Runs from the ring's bottom edge to 16dp below the child, the middle of the next
            // item's top gap.
            c.drawLine(x, y + strokeRadius, x, childView.bottom.toFloat() + topOffset / 2, linePaint)
            //画横线
            c.drawLine(x + strokeRadius, y, x + strokeRadius + lineWidth, y, linePaint)
        }
    }
}
