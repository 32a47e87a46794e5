// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws line data sets: straight or cubic lines through the visible entries, fill, circles. */
public class LineChartRenderer extends LineScatterCandleRadarRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) {
            return;
        }
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);

        int from = mXBounds.min;
        int to = mXBounds.min + mXBounds.range;
        int count = to - from + 1;
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(from + i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(pts);

        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        // Only cubic mode curves here; stepped and horizontal bezier sets fall through to straight
        // segments, unlike MPAndroidChart, which draws steps and horizontal curves for them.
        if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER && count > 2) {
            float intensity = dataSet.getCubicIntensity();
            for (int i = 1; i < count; i++) {
                int prevPrev = Math.max(i - 2, 0);
                int prev = i - 1;
                int next = Math.min(i + 1, count - 1);
                float prevDx = (pts[i * 2] - pts[prevPrev * 2]) * intensity;
                float prevDy = (pts[i * 2 + 1] - pts[prevPrev * 2 + 1]) * intensity;
                float curDx = (pts[next * 2] - pts[prev * 2]) * intensity;
                float curDy = (pts[next * 2 + 1] - pts[prev * 2 + 1]) * intensity;
                path.cubicTo(pts[prev * 2] + prevDx, pts[prev * 2 + 1] + prevDy,
                        pts[i * 2] - curDx, pts[i * 2 + 1] - curDy,
                        pts[i * 2], pts[i * 2 + 1]);
            }
        } else {
            for (int i = 1; i < count; i++) {
                path.lineTo(pts[i * 2], pts[i * 2 + 1]);
            }
        }

        if (dataSet.isDrawFilledEnabled() && count > 1) {
            float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
            float[] base = new float[]{0f, fillMin};
            trans.pointValuesToPixel(base);
            Path fill = new Path(path);
            fill.lineTo(pts[(count - 1) * 2], base[1]);
            fill.lineTo(pts[0], base[1]);
            fill.close();
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                int save = c.save();
                c.clipPath(fill);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
                c.restoreToCount(save);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(dataSet.getFillColor());
                mRenderPaint.setAlpha(dataSet.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        // One colour is used for the whole line, while MPAndroidChart draws a linear set with
        // several colours segment by segment.
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setAlpha(255);
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setPathEffect(null);

        // Circles are drawn here, with half the set's circle radius and no hole; MPAndroidChart
        // draws them in drawExtras at the full radius, with an optional hole.
        if (dataSet.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                if (!mViewPortHandler.isInBounds(pts[i * 2], pts[i * 2 + 1])) {
                    continue;
                }
                mRenderPaint.setColor(dataSet.getCircleColor(from + i));
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], dataSet.getCircleRadius() / 2f, mRenderPaint);
            }
        }
    }

    /**
     * No value labels are drawn, unlike MPAndroidChart, which draws them when drawing values is
     * allowed.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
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
