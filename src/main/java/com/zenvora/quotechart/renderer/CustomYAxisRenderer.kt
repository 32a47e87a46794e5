/*
 * Draws a chart's Y axis on top of the library's YAxisRenderer, reading the label unit from
 * ChartYAxis and tag styling from CustomLimitLine. The base class computes the axis values, which
 * are then rounded up to whole numbers; labels are kept inside the content area and get the unit
 * appended. renderLimitLines takes the axis's enabled limit lines and converts each limit to a
 * pixel y through the Transformer. It then passes each line, with a shared point buffer and path,
 * to drawLimitLine, which strokes the line, shortening it where a tag sits, and then draws the tag
 * and the label text.
 */
package com.zenvora.quotechart.renderer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.ceil

open class CustomYAxisRenderer(val context: Context, viewPortHandler: ViewPortHandler, val yAxis: ChartYAxis, trans: Transformer) : YAxisRenderer(viewPortHandler, yAxis, trans) {
    /**
     * Paint for the fill and border of custom tags, kept separate from mLimitLinePaint so tag
     * colors and styles leave the line and text settings alone.
     */
    var mCustomLimitLineLabelPaint: Paint = Paint()

    override fun computeAxisValues(min: Float, max: Float) {
        super.computeAxisValues(min, max)
        // Bounded by mEntryCount so that a labelCount larger than the number of computed entries
        // never indexes past them.
        val n: Int = minOf(mYAxis.labelCount, mYAxis.mEntryCount)
        for (i in 0 until n) {
            // Rounds each of at most the first labelCount entries up to a whole number, so 12.3 is shown
            // as 13.
            mYAxis.mEntries[i] = ceil(mYAxis.mEntries[i].toDouble()).toFloat()
        }
    }

    override fun drawYLabels(c: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        // Entry 0 is the bottom label and the last entry is the top one; with 5 entries and the
        // top label disabled, i runs from 0 to 3.
        val from = if (yAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        val to = if (yAxis.isDrawTopYLabelEntryEnabled) yAxis.mEntryCount else yAxis.mEntryCount - 1
        for (i in from until to) {
            val text = yAxis.getFormattedLabel(i)
            val textHeight = Utils.calcTextHeight(mAxisLabelPaint, text)
            // Positions holds x,y pairs, so the pixel y for entry i is at index 2*i+1.
            var y = positions[i * 2 + 1] + offset
            // With contentTop 20 and text height 10, a y of 25 fails because 15 < 20 and moves to
            // 30 plus offset; a label whose lower half crosses contentBottom is lifted to
            // contentBottom minus half the height.
            if (y - textHeight < mViewPortHandler.contentTop()) {
                y = mViewPortHandler.contentTop() + textHeight + offset
            } else if (y + textHeight / 2 > mViewPortHandler.contentBottom()) {
                y = mViewPortHandler.contentBottom() - textHeight / 2
            }
            // A missing unit becomes an empty string, so those labels show only the formatted
            // text.
            val unit: String? = yAxis.labelUnit ?: ""
            if (unit != null) {
                if(text == "NaN"){
                    c.drawText("0$unit", fixedPosition, y, mAxisLabelPaint)
                    return
                }else {
                    c.drawText("$text$unit", fixedPosition, y, mAxisLabelPaint)
                }
            } else {
                c.drawText(text,  fixedPosition, y, mAxisLabelPaint)
            }
        }
    }

    /**
     * Draws nothing in place of the base label pass, so drawYLabels runs here only when some other
     * caller invokes it.
     */
    override fun renderAxisLabels(c: Canvas?) {}


    override fun renderLimitLines(c:Canvas) {
        val limitLines : List<LimitLine> = yAxis.limitLines ?: mutableListOf()
        if (limitLines.size <= 0) return
        // Only the y slot is filled for each line; x stays 0 because the line spans the content
        // width.
        mRenderLimitLinesBuffer[0] = 0f
        mRenderLimitLinesBuffer[1] = 0f
        mRenderLimitLines.reset()
        val lineList = limitLines.filter { it.isEnabled }
        for (i in lineList.indices) {
            var l = lineList[i]
            // Each line gets its own save and clip, restored after drawing, so the clip never
            // carries over to the next line or to later chart drawing.
            val clipRestoreCount = c.save()
            mLimitLineClippingRect.set(mViewPortHandler.contentRect)
            // A negative inset grows the rect vertically by the line width, so a line on the top
            // or bottom edge is not cut in half.
            mLimitLineClippingRect.inset(0f, -l.lineWidth)
            c.clipRect(mLimitLineClippingRect)
            mLimitLinePaint.style = Paint.Style.STROKE
            mLimitLinePaint.color = l.lineColor
            mLimitLinePaint.strokeWidth = l.lineWidth
            mLimitLinePaint.pathEffect = l.dashPathEffect
            mRenderLimitLinesBuffer[1] = l.limit
            // Converts buffer[1] to a pixel y in place; drawLimitLine reads it as pts[1].
            mTrans.pointValuesToPixel(mRenderLimitLinesBuffer)
            try {
                // The label text, parsed as a number, decides whether the line is drawn. On an
                // axis from 10 to 20, label 15 is drawn, but 20, 5 or a non-numeric label is
                // skipped, since the check is strict.
                val value = l.label.toDouble()
                if (value > yAxis.axisMinimum && value < yAxis.axisMaximum){
                    drawLimitLine(c, l, mRenderLimitLinesBuffer, mRenderLimitLines)
                }

            }catch (e: NumberFormatException){
                // 标签不是数字时不绘制
            }
            c.restoreToCount(clipRestoreCount)

        }
    }

    /**
     * Strokes one limit line across the content width at pts[1] and then draws its label; for a
     * CustomLimitLine the label becomes a tag, and the line stops short of it on that side.
     */
    open fun drawLimitLine(c: Canvas, l: LimitLine, pts: FloatArray, limitLinePath: Path) {
        val isCustomLimitLine = l is CustomLimitLine
        val labelWidth = Utils.calcTextWidth(mLimitLinePaint, l.label ?: "")
        // leave room for the label on the line
        if(isCustomLimitLine && (l.label != null && l.label != "")){
            val customLimitLine = l as CustomLimitLine
            // 4dp in pixels plus the line's own xOffset; the same gap is used again when the label
            // text is placed.
            val xOffset = Utils.convertDpToPixel(4f) + customLimitLine.xOffset
            if (customLimitLine.isLeftPosition){
                if (customLimitLine.borderEnable || customLimitLine.fillEnable){
                    // With a tag box the line starts after two gaps, the label and paddingX: at
                    // density 1, with labelWidth 40 and paddingX 10, it starts at contentLeft + 8
                    // + 40 + 10.
                    limitLinePath.moveTo(mViewPortHandler.contentLeft() + 2*xOffset + labelWidth + customLimitLine.paddingX, pts[1])
                }
                else{
                    limitLinePath.moveTo(mViewPortHandler.contentLeft() + xOffset + labelWidth + 1f, pts[1])
                }
            }else{
                limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1])
            }
            // Tested separately from the left side, so the line ends short on the right only for
            // RIGHT_TOP or RIGHT_BOTTOM and otherwise runs to contentRight.
            if (customLimitLine.isRightPosition){
                if (customLimitLine.borderEnable || customLimitLine.fillEnable){
                    limitLinePath.lineTo(mViewPortHandler.contentRight() - 2 *xOffset - labelWidth - customLimitLine.paddingX, pts[1])
                }else{
                    limitLinePath.lineTo(mViewPortHandler.contentRight() - xOffset - labelWidth - 1f, pts[1])
                }
            }else{
                limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1])
            }
        }else{
            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1])
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1])
        }
        c.drawPath(limitLinePath, mLimitLinePaint)
        // The caller reuses this path for every line, so it is cleared after drawing to keep the
        // next line from redrawing this one.
        limitLinePath.reset()
        val label = l.label
        // if drawing the limit-value label is enabled
        if (label != null && label != "") {
            // Switches the shared paint from stroke settings to this line's text settings before
            // measuring, since width and height depend on size and typeface.
            mLimitLinePaint.style = l.textStyle
            mLimitLinePaint.pathEffect = null
            mLimitLinePaint.color = l.textColor
            mLimitLinePaint.typeface = l.typeface
            mLimitLinePaint.strokeWidth = 0.5f
            mLimitLinePaint.textSize = l.textSize
            val labelWidth = Utils.calcTextWidth(mLimitLinePaint, label).toFloat()
            val labelHeight = Utils.calcTextHeight(mLimitLinePaint, label).toFloat()
            val xOffset = Utils.convertDpToPixel(4f) + l.xOffset
            // For the plain positions, this puts a top label's baseline lineWidth above the line
            // and a bottom label's baseline lineWidth plus the text height below it.
            val yOffset = l.lineWidth + labelHeight
            val position = l.labelPosition
            if (isCustomLimitLine){
                val customLimitLine = l as CustomLimitLine
                // Screen y grows downward, so yDown lies labelHeight plus paddingY (converted from
                // dp) above the line and yUp the same distance below; these are the tag's top and
                // bottom edges.
                val yDown = pts[1] - labelHeight - Utils.convertDpToPixel(customLimitLine.paddingY)
                val yUp = pts[1] + labelHeight + Utils.convertDpToPixel(customLimitLine.paddingY)
                // Any custom line that is not left-positioned draws its tag on the right.
                if (customLimitLine.isLeftPosition){
                    val paddingXPx = Utils.convertDpToPixel(customLimitLine.paddingX)
                    // xLeft is the tag's point on the line, to the right of the text by paddingX
                    // in pixels; the tag runs from there back to contentLeft.
                    val xLeft = mViewPortHandler.contentLeft() + xOffset + labelWidth + paddingXPx
                    mCustomLimitLineLabelPaint.strokeWidth = 2f
                    if (customLimitLine.fillEnable){
                        mCustomLimitLineLabelPaint.color = customLimitLine.fillColor
                        mCustomLimitLineLabelPaint.style = Paint.Style.FILL
                        val path = Path()
                        // Traces a five-sided tag: the point on the line, a slant to the top edge,
                        // across to contentLeft, down, and back along the bottom edge.
                        path.moveTo(xLeft,pts[1])
                        path.lineTo(xLeft - paddingXPx / 1.4f,yDown)
                        path.lineTo(mViewPortHandler.contentLeft(), yDown)
                        path.lineTo(mViewPortHandler.contentLeft(), yUp)
                        path.lineTo(xLeft - paddingXPx / 1.2f, yUp)
                        path.close()
                        c.drawPath(path,mCustomLimitLineLabelPaint)
                    }
                    // The border is stroked only when its color differs from the fill, so matching
                    // colors give a single shape.
                    if (customLimitLine.borderEnable && (customLimitLine.fillColor != customLimitLine.borderColor)){
                        mCustomLimitLineLabelPaint.color = customLimitLine.borderColor
                        mCustomLimitLineLabelPaint.style = Paint.Style.STROKE
                        mCustomLimitLineLabelPaint.strokeWidth = customLimitLine.lineWidth
                        val path = Path()
                        path.moveTo(xLeft, pts[1])
                        path.lineTo(xLeft - paddingXPx / 1.4f, yDown)
                        // The border's left side sits 2 pixels left of contentLeft.
                        path.lineTo(mViewPortHandler.contentLeft() - 1f * 2, yDown)
                        path.lineTo(mViewPortHandler.contentLeft() - 1f * 2, yUp)
                        path.lineTo(xLeft - paddingXPx / 1.2f, yUp)
                        path.close()
                        c.drawPath(path, mCustomLimitLineLabelPaint)
                    }
                    mLimitLinePaint.textAlign = Paint.Align.LEFT
                    // Text starts xOffset in from contentLeft, and its baseline sits half the text
                    // height below the line so it is centred in the tag.
                    c.drawText(label, mViewPortHandler.contentLeft() + xOffset, pts[1] + labelHeight / 2 - 2f,mLimitLinePaint)
                }else{
                    val paddingXPx = Utils.convertDpToPixel(customLimitLine.paddingX)
                    // Mirrors the left case: xRight is the tag's point, left of the right-aligned
                    // text by xOffset, the label width and the padding.
                    val xRight = mViewPortHandler.contentRight() - xOffset - labelWidth - paddingXPx
                    mCustomLimitLineLabelPaint.strokeWidth = 2f
                    if (customLimitLine.fillEnable){
                        mCustomLimitLineLabelPaint.color = customLimitLine.fillColor
                        mCustomLimitLineLabelPaint.style = Paint.Style.FILL
                        val path = Path()
                        path.moveTo(xRight,pts[1])
                        path.lineTo(xRight + paddingXPx / 1.2f,yDown)
                        path.lineTo(mViewPortHandler.contentRight(), yDown)
                        path.lineTo(mViewPortHandler.contentRight(), yUp)
                        path.lineTo(xRight + paddingXPx / 1.2f, yUp)
                        path.close()
                        c.drawPath(path,mCustomLimitLineLabelPaint)
                    }
                    if (customLimitLine.borderEnable && (customLimitLine.fillColor != customLimitLine.borderColor)){
                        mCustomLimitLineLabelPaint.color = customLimitLine.borderColor
                        mCustomLimitLineLabelPaint.style = Paint.Style.STROKE
                        val path = Path()
                        path.moveTo(xRight,pts[1])
                        path.lineTo(xRight + paddingXPx / 1.2f,yDown)
                        path.lineTo(mViewPortHandler.contentRight(), yDown)
                        path.lineTo(mViewPortHandler.contentRight(), yUp)
                        path.lineTo(xRight + paddingXPx / 1.2f, yUp)
                        path.close()
                        c.drawPath(path,mCustomLimitLineLabelPaint)
                    }
                    // Right alignment makes the text end at contentRight minus xOffset, inside the
                    // tag.
                    mLimitLinePaint.textAlign = Paint.Align.RIGHT
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] + labelHeight/2, mLimitLinePaint)
                }

            }else{
                // Plain LimitLine labels are placed by labelPosition, with no tag; the last branch
                // handles LEFT_BOTTOM.
                if (position === LimitLabelPosition.RIGHT_TOP) {
                    mLimitLinePaint.textAlign = Paint.Align.RIGHT
                    c.drawText(label,  mViewPortHandler.contentRight() - xOffset, pts[1] - yOffset + labelHeight, mLimitLinePaint)
                } else if (position === LimitLabelPosition.RIGHT_BOTTOM) {
                    mLimitLinePaint.textAlign = Paint.Align.RIGHT
                    c.drawText(label,  mViewPortHandler.contentRight() - xOffset,  pts[1] + yOffset, mLimitLinePaint)
                } else if (position === LimitLabelPosition.LEFT_TOP) {
                    mLimitLinePaint.textAlign = Paint.Align.LEFT
                    c.drawText(label,  mViewPortHandler.contentLeft() + xOffset, pts[1] - yOffset + labelHeight, mLimitLinePaint)
                } else {
                    mLimitLinePaint.textAlign = Paint.Align.LEFT
                    c.drawText(label,  mViewPortHandler.offsetLeft() + xOffset, pts[1] + yOffset, mLimitLinePaint)
                }
            }
        }
    }

}
