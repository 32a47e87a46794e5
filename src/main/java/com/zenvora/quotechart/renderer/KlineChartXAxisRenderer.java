/*
 * Draws the date labels under a candlestick chart's X axis. Entry values are mapped to pixels, and
 * only positions inside the view port are drawn. Only every second entry gets text; the others get
 * an empty string. The first and last labels can be shifted to stay on screen, and a color set
 * through setLableColor overrides the paint before each label.
 */
package com.zenvora.quotechart.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineChartXAxisRenderer extends XAxisRenderer {
    /** base axis this axis renderer works with */
    protected XAxis mXAxis;
    // 用于读取图表底部偏移，调整日期标签的绘制位置
    private final BarLineChartBase mChart;

    /**
     * -1 means no override; any other value is applied to the label paint on every draw.
     */
    private int mLableColor = -1;


    public KlineChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarLineChartBase barLineChart) {
        super(viewPortHandler, xAxis, trans);
        mXAxis = xAxis;
        mChart = barLineChart;
    }

    public void setLableColor(int lableColor) {
        this.mLableColor = lableColor;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        final boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds x,y pairs; only the x slots are filled, since only horizontal placement is needed.
        final float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        // Converts the value pairs to screen pixels in place.
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                // i advances by 2 per entry, so i % 4 == 0 picks entries 0, 2, 4 and so on; with 5
                // entries, only entries 0, 2 and 4 get text.
                String label = "";
                // 每隔一个刻度显示一次日期
                if (i % 4 == 0) {
                    label = mAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                }
                // consider first & last labels based on configuration
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        final float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would extend past the chart width.
                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth()) {
                            x -= width / 2;
                        }
                    }
                    else if (i == 0) {
                        // avoid clipping of the first
                        final float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // Applied whenever the first entry is in bounds, with no width test.
                        x += width / 2;
                    }
                }

                if (mLableColor != -1) {
                    mAxisLabelPaint.setColor(mLableColor);
                }
                // The label is lifted by the axis's y offset, so its top sits on the plot's bottom
                // edge at every density.
                drawLabel(c, label, x, pos - mXAxis.getYOffset(), anchor, labelRotationAngleDegrees);
            }
        }
    }
}
