/*
 * Renders the Y axis of a candlestick chart and its limit lines. An auxiliary axis gets fixed
 * ticks at the minimum, midpoint and maximum. Other axes take the base ticks rounded up to whole
 * numbers. Labels are drawn clamped inside the content area, with an optional unit suffix. Limit
 * lines are drawn one at a time under a clip. Lines of the custom limit-line type can carry a
 * pointed label box on the left, the right or both sides, with the line shortened so it stops
 * before the label.
 */
package com.zenvora.quotechart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class KlineChartYAxisRenderer extends YAxisRenderer {
    /**
     * Same axis object handed to the base class, kept under its own type so its unit and
     * top/bottom label settings can be read directly.
     */
    protected ChartYAxis mYAxis;
    /**
     * Set at construction; chooses the fixed three-entry layout in computeAxisValues.
     */
    protected boolean isAuxiliaryYaxis;

    /**
     *
     * @param viewPortHandler
     * @param yAxis
     * @param trans
     * @param isAuxiliaryYaxis 是否辅助Yaxis
     */
    public KlineChartYAxisRenderer(ViewPortHandler viewPortHandler, ChartYAxis yAxis, Transformer trans, boolean isAuxiliaryYaxis) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
        this.isAuxiliaryYaxis = isAuxiliaryYaxis;
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        if (isAuxiliaryYaxis) {
            // The label count is ignored here: min 10 and max 20 always give 10, 15 and 20.
            mYAxis.mEntryCount = 3;

            mYAxis.mEntries = new float[3];

            mYAxis.mEntries[0] = min;
            mYAxis.mEntries[1] = (min + max) / 2f;
            mYAxis.mEntries[2] = max;

        }else{
            super.computeAxisValues(min,max);

            int labelCount = mYAxis.getLabelCount();
            for(int i = 0; i < labelCount && i < mYAxis.mEntryCount; i++){
                // Rounds each tick up to a whole number, so 12.2 becomes 13, while 12.0 stays 12.
                mYAxis.mEntries[i] = (float)Math.ceil(mYAxis.mEntries[i]);
            }

        }
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Index 0 is the bottom entry and the last index is the top one; hiding either trims the
        // loop range by one.
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {

            String label = mYAxis.getFormattedLabel(i);
            int labelHeight = Utils.calcTextHeight(mAxisLabelPaint, label);

            int plus = labelHeight / 2;

            float yPos = positions[i * 2 + 1] + offset;

            // The label's full height must fit below contentTop, but only half of it may hang
            // below contentBottom before it is pulled up.
            if (yPos - labelHeight < mViewPortHandler.contentTop()) {
                // 防止上segment百分比数字自适应超出屏幕
                yPos = mViewPortHandler.contentTop() + labelHeight + offset;
            } else if(yPos + plus > mViewPortHandler.contentBottom()) {
                // 防止下segment百分比数字自适应超出屏幕
                yPos = mViewPortHandler.contentBottom() - plus;
            }

            String unit = mYAxis.getLabelUnit();

            if (unit != null) {

                // A NaN label is shown as 0 with the unit, and the method then returns, so no
                // later entries are drawn in this pass.
                if (label.equals("NaN")) {
                    c.drawText( "0" + unit, fixedPosition, yPos, mAxisLabelPaint);
                    return;
                } else {
                    c.drawText(label + unit, fixedPosition, yPos, mAxisLabelPaint);
                }

            } else {
                c.drawText(label, fixedPosition, yPos, mAxisLabelPaint);
            }
        }
    }

    /**
     * 绘制限制线
     * @param c
     */
    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();

        // A null or empty list draws nothing; disabled lines are skipped inside the loop.
        if (limitLines == null || limitLines.size() <= 0) {
            return;
        }

        // The shared buffer carries one x,y point. Only y is used, so x stays 0 and pts[1] is
        // overwritten for each line before the transform.
        float[] pts = mRenderLimitLinesBuffer;
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = mRenderLimitLines;
        // Cleared before the loop; drawLimitLine clears it again after each line, so shapes never
        // accumulate across lines.
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);
            if (l.isEnabled()) {
                // Each line gets its own save and restore, so its clip does not carry over to the
                // next line or to later drawing.
                int clipRestoreCount = c.save();
                mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
                // A negative inset grows the clip by the line width above and below, so a line on
                // the top or bottom edge keeps its full stroke.
                mLimitLineClippingRect.inset(0.f, -l.getLineWidth());
                c.clipRect(mLimitLineClippingRect);

                // Stroke settings are reapplied for every line because drawLimitLine switches this
                // same paint to text and fill settings for the label.
                mLimitLinePaint.setStyle(Paint.Style.STROKE);
                mLimitLinePaint.setColor(l.getLineColor());
                mLimitLinePaint.setStrokeWidth(l.getLineWidth());
                mLimitLinePaint.setPathEffect(l.getDashPathEffect());

                pts[1] = l.getLimit();
                mTrans.pointValuesToPixel(pts);

                drawLimitLine(c, l, pts, limitLinePath);

                c.restoreToCount(clipRestoreCount);
            }
        }
    }


    /**
     * 绘制限制线，将label做成一个梯形
     * @param c
     * @param l
     * @param pts
     * @param limitLinePath
     */
    private void drawLimitLine(Canvas c, LimitLine l, float[] pts, Path limitLinePath) {
        // Only this type gets the boxed label and a shortened line; any other limit line runs
        // across the full content width.
        boolean isCustomLimitLine = l instanceof CustomLimitLine;  //仅CustomLimitLine显示梯形样式
        if (isCustomLimitLine && l.getLabel() != null && !l.getLabel().equals("")) {
            float labelWidth = Utils.calcTextWidth(mLimitLinePaint, l.getLabel());
            float margin = Utils.convertDpToPixel(4f);
            float offset = l.getXOffset();
            CustomLimitLine cl = (CustomLimitLine) l;
            // Assume the margin converts to 8 px, the offset is 0 and the label width is 60.
            // Without a box, the line starts at contentLeft + 69, one pixel past the end of the
            // text drawn from contentLeft + 8. With a box, it also skips twice the margin and
            // offset, plus the horizontal padding.
            if (cl.isLeftPosition()) {
                if (cl.getBorderEnable() || cl.getFillEnable()) {
                    limitLinePath.moveTo(mViewPortHandler.contentLeft() + (margin + offset) * 2 + labelWidth + cl.getPaddingX(), pts[1]);   //cl绘制梯形Padding
                } else {
                    limitLinePath.moveTo(mViewPortHandler.contentLeft() + margin + labelWidth + 1f + offset, pts[1]);
                }
            } else {
                limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            }
            // The right end is shortened the same way for a right-side label; a custom line with
            // neither side set spans the full width.
            if (cl.isRightPosition()) {
                if (cl.getBorderEnable() || cl.getFillEnable()) {
                    limitLinePath.lineTo(mViewPortHandler.contentRight() - (margin + offset) * 2 - labelWidth - cl.getPaddingX(), pts[1]); //cl绘制梯形Padding
                } else {
                    limitLinePath.lineTo(mViewPortHandler.contentRight() - margin - labelWidth - 1f - offset, pts[1]);
                }
            } else {
                limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            }
        } else {
            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
        }

        //划线
        c.drawPath(limitLinePath, mLimitLinePaint);
        // Cleared so the next limit line starts from an empty path.
        limitLinePath.reset();

        String label = l.getLabel();

        // if drawing the limit-value label is enabled
        if (label != null && !label.equals("")) {

            float labelWidth = Utils.calcTextWidth(mLimitLinePaint,l.getLabel());

            // Switches the paint from line to text settings; the dash effect is cleared so the
            // text and boxes are not drawn dashed.
            mLimitLinePaint.setStyle(l.getTextStyle());
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(l.getTextColor());
            mLimitLinePaint.setTypeface(l.getTypeface());
            mLimitLinePaint.setStrokeWidth(0.5f);
            mLimitLinePaint.setTextSize(l.getTextSize());

            final float labelLineVerticalSpace = Utils.calcTextHeight(mLimitLinePaint, label);
            final float margin = Utils.convertDpToPixel(4f);
            final float xOffset = l.getXOffset();
            // Used only by the standard positions. For RIGHT_TOP, the baseline lands at the line's
            // y minus the line width and the label's y offset, just above the line. For the bottom
            // positions, it lands a full text height plus those amounts below the line.
            final float yOffset = l.getLineWidth() + labelLineVerticalSpace + l.getYOffset();
            final LimitLabelPosition position = l.getLabelPosition();

            if(isCustomLimitLine){
                CustomLimitLine cl = (CustomLimitLine)l;
                // The box reaches one text height plus the vertical padding, converted from dp,
                // above and below the line.
                float top = pts[1] - labelLineVerticalSpace - Utils.convertDpToPixel(cl.getPaddingY());
                float bottom = pts[1] + labelLineVerticalSpace + Utils.convertDpToPixel(cl.getPaddingY());
                // The left box is a five-point shape from the content's left edge to a tip at w1
                // on the line, lying the horizontal padding past the end of the text. The top
                // slant starts paddingX/1.4 back from the tip; the bottom slant starts
                // paddingX/1.2 back.
                if (cl.isLeftPosition()) {
                    float originX = mViewPortHandler.contentLeft() + margin + xOffset + Utils.convertDpToPixel(cl.getPaddingX());
                    float w1 = originX + labelWidth;
                    mLimitLinePaint.setStrokeWidth(2);
                    if (cl.getFillEnable()) {
                        mLimitLinePaint.setColor(cl.getFillColor());
                        mLimitLinePaint.setStyle(Paint.Style.FILL);
                        Path path = new Path();
                        path.moveTo(w1 , pts[1]);
                        path.lineTo(w1 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.4f, top);
                        path.lineTo(mViewPortHandler.contentLeft(), top);
                        path.lineTo(mViewPortHandler.contentLeft(), bottom);
                        path.lineTo(w1 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, bottom);
                        path.close();
                        c.drawPath(path, mLimitLinePaint);
                    }
                    // The outline is drawn only when its color differs from the fill, and it
                    // reaches 2 px past the left edge.
                    if (cl.getBorderEnable() && cl.getFillColor() != cl.getBorderColor()) {
                        mLimitLinePaint.setColor(cl.getBorderColor());
                        mLimitLinePaint.setStyle(Paint.Style.STROKE);
                        mLimitLinePaint.setStrokeWidth(cl.getLineWidth());
                        Path path = new Path();
                        path.moveTo(w1 , pts[1]);
                        path.lineTo(w1 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.4f, top);
                        path.lineTo(mViewPortHandler.contentLeft() - 2, top);
                        path.lineTo(mViewPortHandler.contentLeft() - 2, bottom);
                        path.lineTo(w1 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, bottom);
                        path.close();
                        c.drawPath(path,mLimitLinePaint);
                    }
                    mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    mLimitLinePaint.setColor(cl.getTextColor());
                    // A baseline half a text height below the line, less 2 px, places the text
                    // vertically centered on the line inside the box.
                    c.drawText(label, mViewPortHandler.contentLeft() + margin + xOffset, pts[1] + (labelLineVerticalSpace / 2) - 2, mLimitLinePaint);
                } else {
                    // Any custom line not set to the left takes this branch. Its box hangs from
                    // the right edge with its tip at w1, the padding before the label's left end,
                    // and both slant corners sit paddingX/1.2 past the tip. w2 is the matching tip
                    // for the extra left box.
                    float originX = mViewPortHandler.contentRight() - margin - xOffset - Utils.convertDpToPixel(cl.getPaddingX());//起点X坐标
                    float w1 = originX - labelWidth;  // 右侧梯形尖端X坐标
                    float w2 = mViewPortHandler.contentLeft() + margin + xOffset + labelWidth + Utils.convertDpToPixel(cl.getPaddingX());
                    mLimitLinePaint.setStrokeWidth(2);
                    if (cl.getFillEnable()) {
                        mLimitLinePaint.setColor(cl.getFillColor());
                        mLimitLinePaint.setStyle(Paint.Style.FILL);
                        Path path = new Path();
                        path.moveTo(w1 , pts[1]);
                        path.lineTo(w1 + Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, top);
                        path.lineTo(mViewPortHandler.contentRight(), top);
                        path.lineTo(mViewPortHandler.contentRight(), bottom);
                        path.lineTo(w1 + Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, bottom);
                        path.close();
                        c.drawPath(path,mLimitLinePaint);
                        // The same Path is extended without a reset, so this drawPath paints the
                        // right shape again together with the new left one.
                        if (cl.isLeftRightPosition()) {
                            path.moveTo(w2 , pts[1]);
                            path.lineTo(w2 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.4f, top);
                            path.lineTo(mViewPortHandler.contentLeft(), top);
                            path.lineTo(mViewPortHandler.contentLeft(), bottom);
                            path.lineTo(w2 - Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, bottom);
                            path.close();
                            c.drawPath(path,mLimitLinePaint);
                        }
                    }
                    // The outline covers only the right box and keeps the 2 px stroke set above.
                    if (cl.getBorderEnable() && cl.getFillColor() != cl.getBorderColor()) {
                        mLimitLinePaint.setColor(cl.getBorderColor());
                        mLimitLinePaint.setStyle(Paint.Style.STROKE);
                        Path path = new Path();
                        path.moveTo(w1 , pts[1]);
                        path.lineTo(w1 + Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, top);
                        path.lineTo(mViewPortHandler.contentRight(), top);
                        path.lineTo(mViewPortHandler.contentRight(), bottom);
                        path.lineTo(w1 + Utils.convertDpToPixel(cl.getPaddingX()) / 1.2f, bottom);
                        path.close();
                        c.drawPath(path,mLimitLinePaint);
                    }
                    mLimitLinePaint.setColor(cl.getTextColor());
                    mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - margin - xOffset, pts[1] + (labelLineVerticalSpace / 2), mLimitLinePaint);
                    // In the both-sides style, the left text comes from getLeftLabel and is
                    // centered 30 px right of the left margin and offset.
                    if (cl.isLeftRightPosition()) {
                        mLimitLinePaint.setTextAlign(Paint.Align.CENTER);
                        c.drawText(cl.getLeftLabel(), mViewPortHandler.contentLeft() + margin + xOffset + 30, pts[1] + (labelLineVerticalSpace / 2) - 2, mLimitLinePaint);
                    }
                }
            } else if (position == LimitLabelPosition.RIGHT_TOP) {
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, mViewPortHandler.contentRight() - margin - xOffset, pts[1] - yOffset + labelLineVerticalSpace, mLimitLinePaint);
            } else if (position == LimitLabelPosition.RIGHT_BOTTOM) {
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, mViewPortHandler.contentRight() - margin - xOffset, pts[1] + yOffset, mLimitLinePaint);
            } else if (position == LimitLabelPosition.LEFT_TOP) {
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, mViewPortHandler.contentLeft() + margin + xOffset, pts[1] - yOffset + labelLineVerticalSpace, mLimitLinePaint);
            } else {
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                // Any other position, including LEFT_BOTTOM, is drawn left-aligned below the line,
                // measured from offsetLeft.
                c.drawText(label, mViewPortHandler.offsetLeft() + margin + xOffset, pts[1] + yOffset, mLimitLinePaint);
            }
        }
    }

}
