/*
 * Draws highlight lines on a line chart by locating each highlighted entry while placing the
 * cross-hair lines at the touch point. A highlight is processed when its data set exists, allows
 * highlighting and yields an in-bounds entry. For each such highlight, the entry's pixel position
 * is stored on the highlight through setDraw. The lines are then drawn from the motion coordinates
 * taken relative to the highlight's left and top. A coordinate is NaN when the motion lies outside
 * the content rectangle on that axis.
 */
package com.zenvora.quotechart.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomLineChartRenderer extends LineChartRenderer {

    public CustomLineChartRenderer(LineDataProvider dataProvider, ChartAnimator chartAnimator, ViewPortHandler viewPortHandler) {
        super(dataProvider, chartAnimator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        LineData lineData = mChart.getLineData();

        for (Highlight high : indices) {

            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            // The Y value is scaled by the animation phase so the recorded point follows the line
            // while it animates in.
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());

            boolean isScreenX = high.isMotionInXScreen(mChart.getContentRect());
            float x = isScreenX ? (high.getScreenX() - high.getLeft()) : Float.NaN;
            float y = high.isMotionInYScreen(mChart.getContentRect()) ? (high.getScreenY() - high.getTop()) : Float.NaN;
            high.setDraw((float) pix.x, (float) pix.y);

            // draw the lines
            drawHighlightLines(c, x, y, set);
        }
    }
}
