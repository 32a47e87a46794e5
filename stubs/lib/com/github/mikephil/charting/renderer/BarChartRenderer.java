// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws bars from 0 to their value, coloured by the sign of their barColor (fork). */
public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected BarDataProvider mChart;
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    /**
     * Empty here because this stub draws straight from the entries. MPAndroidChart fills one bar
     * buffer per data set in this method.
     */
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        for (IBarDataSet set : barData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set, barData.getBarWidth());
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, float barWidth) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range; j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            // Only phaseY animates the bars, by scaling their heights. MPAndroidChart's buffer
            // also uses phaseX, which limits how many bars are drawn.
            float y = e.getY() * phaseY;
            mBarRect.set(e.getX() - barWidth / 2f, Math.max(y, 0f), e.getX() + barWidth / 2f, Math.min(y, 0f));
            trans.rectValueToPixel(mBarRect);
            if (e.getBarColor() > 0) {
                mRenderPaint.setColor(dataSet.getIncreasingColor());
                mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());
            } else if (e.getBarColor() < 0) {
                mRenderPaint.setColor(dataSet.getDecreasingColor());
                mRenderPaint.setStyle(dataSet.getDecreasingPaintStyle());
            } else {
                mRenderPaint.setColor(dataSet.getNeutralColor());
                mRenderPaint.setStyle(Paint.Style.FILL);
            }
            mRenderPaint.setStrokeWidth(1f);
            c.drawRect(mBarRect, mRenderPaint);
        }
    }

    /**
     * This stub draws no value labels, even when a data set has drawing values enabled.
     * MPAndroidChart draws them.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float w = barData.getBarWidth() / 2f;
            mBarRect.set(e.getX() - w, Math.max(e.getY(), 0f), e.getX() + w, Math.min(e.getY(), 0f));
            trans.rectValueToPixel(mBarRect);
            high.setDraw(mBarRect.centerX(), mBarRect.top);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            mHighlightPaint.setStyle(Paint.Style.FILL);
            c.drawRect(mBarRect, mHighlightPaint);
            mHighlightPaint.setAlpha(255);
            mHighlightPaint.setStyle(Paint.Style.STROKE);
        }
    }
}
