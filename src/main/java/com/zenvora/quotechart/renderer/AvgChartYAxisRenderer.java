/*
 * Renders the labels of a quote chart's Y axis. On the left axis it snaps the computed tick values
 * to the shared display precision, then draws each label clamped inside the content area. Labels
 * get a unit suffix when the axis supplies one. Otherwise they are colored by their place around
 * the middle entry, using the theme's rising, equal and falling colors. The flag given at
 * construction decides whether the precision snapping applies.
 */
package com.zenvora.quotechart.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zenvora.quotechart.config.ThemeConfig;
import com.zenvora.quotechart.dataprovide.QuoteDataProvider;

/**
 * Y轴自定义渲染器
 */
public class AvgChartYAxisRenderer extends YAxisRenderer {
    /**
     * Same axis object handed to the base class, kept under its own type so its unit and label
     * settings can be read without casts.
     */
    protected ChartYAxis mYAxis;
    private boolean isRightAxis;

    public AvgChartYAxisRenderer(ViewPortHandler viewPortHandler, ChartYAxis yAxis, Transformer trans, boolean isRightAxis) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
        this.isRightAxis = isRightAxis;
    }

    /**
     * 计算精度
     * @param min
     * @param max
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        // The base fills mEntries and mEntryCount first; the steps below only adjust those values
        // in place.
        super.computeAxisValues(min, max);

        if(isRightAxis) return;
        int labelCount = mYAxis.getLabelCount();
        if (mYAxis.mEntries.length == 0) {
            return;
        }
        // Bounding by both the label count and mEntryCount keeps the index inside what the base
        // filled. Formatting and parsing back rounds each tick to the displayed precision; with a
        // two-decimal pattern, 12.3456 becomes 12.35.
        for(int i = 0; i < Math.min(labelCount, mYAxis.mEntryCount); i ++) {
            mYAxis.mEntries[i] = Float.parseFloat(QuoteDataProvider.INSTANCE.getPrecisionFormat().format(mYAxis.mEntries[i]));
        }

    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Index 0 is the bottom entry and the last index is the top one; with 5 entries and both
        // ends hidden, indices 1 to 3 are drawn.
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {

            String label = mYAxis.getFormattedLabel(i);
            int labelHeight = Utils.calcTextHeight(mAxisLabelPaint, label);

            int plus = labelHeight / 2;

            // positions holds x,y pairs, so the pixel y of entry i sits at index 2i+1.
            float yPos = positions[i * 2 + 1] + offset;

            // With a label height of 20, contentTop 10 and yPos 25, the top would reach 5, so the
            // baseline moves to 30 plus offset; at the bottom only half the height is allowed
            // below the edge.
            if (yPos - labelHeight < mViewPortHandler.contentTop()) {
                // 防止上segment百分比数字自适应超出屏幕
                yPos = mViewPortHandler.contentTop() + labelHeight + offset;
            } else if(yPos + plus > mViewPortHandler.contentBottom()) {
                // 防止下segment百分比数字自适应超出屏幕
                yPos = mViewPortHandler.contentBottom() - plus;
            }

            // When getLabelUnit returns a string, it is appended to every label as a unit suffix.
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
                // Colors depend on the index relative to the middle. With 5 entries the middle is
                // 2: entries 3 and 4 use the rising color, 2 the equal color, and 0 and 1 the
                // falling color. The color stays on the shared paint afterwards.
                if (i > mYAxis.mEntryCount/2) {
                    mAxisLabelPaint.setColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
                } else if (i == mYAxis.mEntryCount/2) {
                    mAxisLabelPaint.setColor(ThemeConfig.themeConfig.common.eq_color);
                } else {
                    mAxisLabelPaint.setColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
                }
                c.drawText(label, fixedPosition, yPos, mAxisLabelPaint);
            }
        }
    }
}
