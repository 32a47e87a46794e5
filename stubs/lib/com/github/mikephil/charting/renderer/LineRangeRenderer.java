// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.customdata.LineRangeData;
import com.github.mikephil.charting.customdata.LineRangeEntry;
import com.github.mikephil.charting.customdata.datasets.ILineRangeDateSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Map;

/**
 * Fork: draws line-range data. Each pair of neighbouring entries is joined in the first entry's
 * line colour, the band between their highs and lows is filled half transparent in its fill
 * colour (a 0 value counts as absent), and an entry's named icon is drawn centred at its location.
 */
public class LineRangeRenderer extends LineScatterCandleRadarRenderer {

    protected CombinedChart mChart;
    private final float[] mLine = new float[4];
    private final float[] mHigh = new float[4];
    private final float[] mLow = new float[4];
    private final float[] mPoint = new float[2];

    public LineRangeRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineRangeData data = mChart.getLineRangeData();
        if (data == null) {
            return;
        }
        for (ILineRangeDateSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineRangeDateSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        int last = mXBounds.min + mXBounds.range;
        for (int j = mXBounds.min; j <= last; j++) {
            LineRangeEntry e = dataSet.getEntryForIndex(j);
            if (j < last) {
                LineRangeEntry e2 = dataSet.getEntryForIndex(j + 1);
                String lineColor = ColorTemplate.colorTransform(e.getLineColor());
                if (lineColor != null && e.getY() != 0 && e2.getY() != 0) {
                    mLine[0] = e.getX();
                    mLine[1] = e.getY() * phaseY;
                    mLine[2] = e2.getX();
                    mLine[3] = e2.getY() * phaseY;
                    trans.pointValuesToPixel(mLine);
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                    mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    mRenderPaint.setColor(Color.parseColor(lineColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLine, 0, 4, mRenderPaint);
                }
                String fillColor = ColorTemplate.colorTransform(e.getFillColor());
                if (fillColor != null && e.getH() != 0 && e.getL() != 0 && e2.getH() != 0 && e2.getL() != 0) {
                    mHigh[0] = e.getX();
                    mHigh[1] = (float) (e.getH() * phaseY);
                    mHigh[2] = e2.getX();
                    mHigh[3] = (float) (e2.getH() * phaseY);
                    mLow[0] = e.getX();
                    mLow[1] = (float) (e.getL() * phaseY);
                    mLow[2] = e2.getX();
                    mLow[3] = (float) (e2.getL() * phaseY);
                    trans.pointValuesToPixel(mHigh);
                    trans.pointValuesToPixel(mLow);
                    Path path = new Path();
                    path.moveTo(mLow[2], mLow[3]);
                    path.lineTo(mHigh[2], mHigh[3]);
                    path.lineTo(mHigh[0], mHigh[1]);
                    path.lineTo(mLow[0], mLow[1]);
                    path.close();
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(Color.parseColor(fillColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path, mRenderPaint);
                    mRenderPaint.setAlpha(255);
                }
            }
            Map<String, Bitmap> bitmaps = dataSet.getBitmap();
            Bitmap icon = e.getIconName() == null || bitmaps == null ? null : bitmaps.get(e.getIconName());
            if (icon != null) {
                mPoint[0] = e.getX();
                mPoint[1] = (float) (e.getLocation() * phaseY);
                trans.pointValuesToPixel(mPoint);
                c.drawBitmap(icon, mPoint[0] - icon.getWidth() / 2f, mPoint[1] - icon.getHeight() / 2f, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineRangeData data = mChart.getLineRangeData();
        for (Highlight high : indices) {
            ILineRangeDateSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            LineRangeEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
