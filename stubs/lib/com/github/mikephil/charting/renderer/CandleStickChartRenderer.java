// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws candles: the shadow from low to high and the body from open to close, in the rising,
 * falling or flat colour (or the candle's own colour, fork). Fork: a candle's named icon is drawn
 * at its icon price, below that point when it is at or under the low, above it otherwise.
 */
public class CandleStickChartRenderer extends LineScatterCandleRadarRenderer {

    protected CandleDataProvider mChart;
    private final float[] mShadowBuffers = new float[4];
    private final float[] mBodyBuffers = new float[4];
    private final float[] mIconBuffer = new float[2];

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        for (ICandleDataSet set : candleData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();
        mXBounds.set(mChart, dataSet);
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        // There is no null check on the entry, unlike MPAndroidChart, which skips a null entry;
        // the body is also always drawn, where the library draws open and close ticks instead when
        // the set's candle bar is switched off.
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            float x = e.getX();
            float open = e.getOpen();
            float close = e.getClose();
            float high = e.getHigh();
            float low = e.getLow();

            int color;
            Paint.Style style;
            if (open > close) {
                color = dataSet.getDecreasingColor();
                style = dataSet.getDecreasingPaintStyle();
            } else if (open < close) {
                color = dataSet.getIncreasingColor();
                style = dataSet.getIncreasingPaintStyle();
            } else {
                color = dataSet.getNeutralColor();
                style = Paint.Style.STROKE;
            }
            String own = ColorTemplate.colorTransform(e.getKlineColor());
            if (own != null) {
                color = Color.parseColor(own);
            }

            // The shadow is one line from high to low, through the body, whereas MPAndroidChart
            // draws it as two segments that stop at the body's edges.
            mShadowBuffers[0] = x;
            mShadowBuffers[1] = high * phaseY;
            mShadowBuffers[2] = x;
            mShadowBuffers[3] = low * phaseY;
            trans.pointValuesToPixel(mShadowBuffers);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(dataSet.getShadowColorSameAsCandle() ? color : dataSet.getShadowColor());
            c.drawLine(mShadowBuffers[0], mShadowBuffers[1], mShadowBuffers[2], mShadowBuffers[3], mRenderPaint);

            mBodyBuffers[0] = x - 0.5f + barSpace;
            mBodyBuffers[1] = Math.max(open, close) * phaseY;
            mBodyBuffers[2] = x + 0.5f - barSpace;
            mBodyBuffers[3] = Math.min(open, close) * phaseY;
            trans.pointValuesToPixel(mBodyBuffers);
            mRenderPaint.setColor(color);
            if (open == close) {
                c.drawLine(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
            } else {
                mRenderPaint.setStyle(style);
                c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
            }

            String iconName = e.getIconName();
            Bitmap icon = iconName == null ? null : dataSet.getBitmap().get(iconName);
            if (icon != null && !Double.isNaN(e.getIconPrice())) {
                mIconBuffer[0] = x;
                mIconBuffer[1] = (float) e.getIconPrice() * phaseY;
                trans.pointValuesToPixel(mIconBuffer);
                float left = mIconBuffer[0] - icon.getWidth() / 2f;
                float top = e.getIconPrice() <= low ? mIconBuffer[1] : mIconBuffer[1] - icon.getHeight();
                c.drawBitmap(icon, left, top, mRenderPaint);
            }
        }
    }

    /**
     * No value labels are drawn, unlike MPAndroidChart, which writes a label at each visible
     * candle when drawing values is allowed.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleData candleData = mChart.getCandleData();
        for (Highlight high : indices) {
            ICandleDataSet set = candleData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            CandleEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            float y = (e.getLow() * mAnimator.getPhaseY() + e.getHigh() * mAnimator.getPhaseY()) / 2f;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), y);
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
