/*
 * Draws connecting segments between neighbouring visible entries for up to five price series: two
 * upper, two lower and one middle. It fills half-transparent bands between the two upper series
 * and between the two lower series, and places OPEN/CLOSE marker bitmaps for buy and sell points.
 * drawData picks the data sets and drawDataSet walks the visible index range. Value coordinates go
 * through the axis Transformer into pixel buffers held as fields. The band fills read the pixels
 * just written by the segment draws of the same iteration, so segments must be computed first;
 * values, extras and highlights draw nothing.
 */
package com.github.mikephil.charting.customdata.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.customdata.DiscussGridEntry;
import com.github.mikephil.charting.customdata.dataprovider.DiscussGridProvider;
import com.github.mikephil.charting.customdata.datasets.IDiscussGridDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineScatterCandleRadarRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 数据点圈选之后自定义渲染
 */
public class DiscussGridRenderer extends LineScatterCandleRadarRenderer {
    /**
     * Provider supplying the discuss-grid data, the per-axis transformers and the visible x
     * bounds.
     */
    protected DiscussGridProvider mChart;

    /**
     * Pixel endpoints (x1, y1, x2, y2) of the current segment of the first upper series.
     * mLineBuffer2 to mLineBuffer5 hold the second upper, first lower, second lower and middle
     * series, and all are reused across entries.
     */
    private float[] mLineBuffer = new float[4];
    private float[] mLineBuffer2 = new float[4];
    private float[] mLineBuffer3 = new float[4];
    private float[] mLineBuffer4 = new float[4];
    private float[] mLineBuffer5 = new float[4];

    /**
     * Single points (x, y) for the marker anchor at the entry's high position (mLineBuffer6) and
     * low position (mLineBuffer7).
     */
    private float[] mLineBuffer6 = new float[2];
    private float[] mLineBuffer7 = new float[2];

    public DiscussGridRenderer(DiscussGridProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Nothing to prepare; drawDataSet fills its fixed-size field buffers on each draw.
     */
    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {
        // Only sets that are visible and hold at least one entry are drawn.
        for (IDiscussGridDataSet set : mChart.getDiscussGridData().getDataSets()) {

            if (set.isVisible() && set.getEntryCount()>0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, IDiscussGridDataSet dataSet) {

        // The transformer for the set's axis turns chart values into pixels in place.
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();
        // Saved so the stroke width can be restored after a band fill sets it to 3.
        float lineWidth = mRenderPaint.getStrokeWidth();

        // Computes the visible index window; the loop covers min through min + range inclusive.
        mXBounds.set(mChart, dataSet);
        for (int j = mXBounds.min; j <= mXBounds.range +mXBounds.min; j++) {
            DiscussGridEntry data = dataSet.getEntryForIndex(j);
            //绘制相交线
            String hColor = ColorTemplate.colorTransform(data.gethColor());
            // A null converted color skips every segment and band of that series for this entry.
            String lColor = ColorTemplate.colorTransform(data.getlColor());
            String mColor = ColorTemplate.colorTransform(data.getmColor());

            // A zero in any series is treated as no value: a segment needs nonzero values at both
            // ends.
            float x1 = data.getX();
            double h1 = data.getH1();
            double h2 = data.getH2();
            double l1 = data.getL1();
            double l2 = data.getL2();
            double m  = data.getM();

            //画相交线
            int j2 = j+1;
            // The next entry is used only inside the visible window, so the last visible entry
            // draws no segment or band to its right.
            if (j2<=mXBounds.range +mXBounds.min){
                DiscussGridEntry  data2 = dataSet.getEntryForIndex(j2);
                float x12 = data2.getX();
                double h12 = data2.getH1();
                double h22 = data2.getH2();
                double l12 = data2.getL1();
                double l22 = data2.getL2();
                double m2  = data2.getM();

                //圈选点之间连线
                if (hColor!=null && h1!=0 && h12 !=0 ) {
                    mLineBuffer[0] = x1;
                    // y is scaled by the animation phase before conversion, e.g. h1 = 10.0 at
                    // phaseY 0.5 is placed at 5.0 until the animation ends.
                    mLineBuffer[1] = (float) (h1 * phaseY);
                    mLineBuffer[2] = x12;
                    mLineBuffer[3] = (float) (h12 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer);
                    // Color.parseColor throws IllegalArgumentException if the converted string is
                    // not a recognized color.
                    mRenderPaint.setColor(Color.parseColor(hColor));//指定曲线的颜色
                    mRenderPaint.setAlpha(255);//透明度
                    c.drawLines(mLineBuffer, 0, 4, mRenderPaint);
                }

                if (hColor!=null &&  h2!=0 && h22!=0) {
                    mLineBuffer2[0] = x1;
                    mLineBuffer2[1] = (float) (h2 * phaseY);
                    mLineBuffer2[2] = x12;
                    mLineBuffer2[3] = (float) (h22 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer2);
                    mRenderPaint.setColor(Color.parseColor(hColor));
                    mRenderPaint.setAlpha(255);//透明度
                    c.drawLines(mLineBuffer2, 0, 4, mRenderPaint);
                }

                // The lower series use lColor under the same null and zero rules as the upper
                // ones.
                if (lColor!=null && l1!=0 && l12!=0 ) {
                    mLineBuffer3[0] = x1;
                    mLineBuffer3[1] = (float) (l1 * phaseY);
                    mLineBuffer3[2] = x12;
                    mLineBuffer3[3] = (float) (l12 * phaseY);

                    trans.pointValuesToPixel(mLineBuffer3);
                    mRenderPaint.setColor(Color.parseColor(lColor));//指定曲线的颜色
                    mRenderPaint.setAlpha(255);//透明度
                    c.drawLines(mLineBuffer3, 0, 4, mRenderPaint);
                }

                if(lColor!=null && l2!=0 && l22!=0 ) {
                    mLineBuffer4[0] = x1;
                    mLineBuffer4[1] = (float) (l2 * phaseY);
                    mLineBuffer4[2] = x12;
                    mLineBuffer4[3] = (float) (l22 * phaseY);

                    trans.pointValuesToPixel(mLineBuffer4);
                    mRenderPaint.setColor(Color.parseColor(lColor));
                    mRenderPaint.setAlpha(255);//透明度
                    c.drawLines(mLineBuffer4, 0, 4, mRenderPaint);
                }

                // The middle series has its own color and no band.
                if (mColor!=null && m!=0 && m2!=0) {
                    mLineBuffer5[0] = x1;
                    mLineBuffer5[1] = (float) (m * phaseY);
                    mLineBuffer5[2] = x12;
                    mLineBuffer5[3] = (float) (m2 * phaseY);

                    trans.pointValuesToPixel(mLineBuffer5);
                    mRenderPaint.setColor(Color.parseColor(mColor));
                    mRenderPaint.setAlpha(255);//透明度
                    c.drawLines(mLineBuffer5, 0, 4, mRenderPaint);
                }

                //设置相交区域
                //上压力区
                if (hColor!= null && h1 !=0 && h12!=0 && h2!=0 && h22!=0) {
                    // The condition implies both upper segments were just converted, so
                    // mLineBuffer and mLineBuffer2 hold this iteration's pixels. The quadrilateral
                    // runs next-entry second series, next-entry first series, this-entry first
                    // series, this-entry second series.
                    Path path = new Path();
                    path.moveTo(mLineBuffer2[2], mLineBuffer2[3]);
                    path.lineTo(mLineBuffer[2], mLineBuffer[3]);
                    path.lineTo(mLineBuffer[0], mLineBuffer[1]);
                    path.lineTo(mLineBuffer2[0], mLineBuffer2[1]);
                    path.close();
                    // FILL style and alpha 127 (about half opaque) remain on the paint after this
                    // block; only the stroke width is restored.
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3);
                    mRenderPaint.setColor(Color.parseColor(hColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path, mRenderPaint);
                    mRenderPaint.setStrokeWidth(lineWidth);
                }
                //下压力区
                if(lColor != null && l1!=0 && l12!=0 && l2!=0 &&l22!=0) {
                    // The same quadrilateral for the two lower series, built from mLineBuffer3 and
                    // mLineBuffer4.
                    Path path = new Path();
                    path.moveTo(mLineBuffer4[2], mLineBuffer4[3]);
                    path.lineTo(mLineBuffer3[2], mLineBuffer3[3]);
                    path.lineTo(mLineBuffer3[0], mLineBuffer3[1]);
                    path.lineTo(mLineBuffer4[0], mLineBuffer4[1]);
                    path.close();
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3);
                    mRenderPaint.setColor(Color.parseColor(lColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path, mRenderPaint);
                    mRenderPaint.setStrokeWidth(lineWidth);
                }

            }
            //绘制圈点、号
            //夹点X坐标
            float mX = data.getX();
            String name = data.getPointName();
            String signColor = data.getPointColor();
            float positionH = data.getPointPositionH();
            float positionL = data.getPointPositionL();

            // Markers are drawn for every entry in the window, including the last one, but need
            // both a name and a color key.
            if (data.getPointName() != null && data.getPointColor() != null) {

                mLineBuffer6[0] = mX;
                mLineBuffer6[1] = positionH * phaseY;
                mLineBuffer7[0] = mX;
                mLineBuffer7[1] = positionL * phaseY;
                Log.i("fuzhi","positionL:"+positionL+"positionH:"+positionH);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setAlpha(255);//透明度
                // Both anchors are converted even though each branch uses only one of them.
                trans.pointValuesToPixel(mLineBuffer6);
                trans.pointValuesToPixel(mLineBuffer7);

                // OPEN markers hang below the low anchor and CLOSE markers sit above the high
                // anchor; unmatched name/color pairs draw nothing.
                if ("OPEN".equals(name) && "BUY".equals(signColor)) {
                    //绘制买入的OPEN
                    Bitmap openRedBitmap = dataSet.getOpenRedBitmap();
                    // Centres the bitmap with a 2-pixel left shift. getWidth() / 2 is integer
                    // division, so a 21-pixel-wide bitmap at x = 100 gives 100 - 10 - 2 = 88.
                    float x0 = mLineBuffer7[0] -openRedBitmap.getWidth() / 2-2;
                    // drawBitmap takes the top-left corner, so the bitmap starts half its height
                    // below the low point: height 20 at y = 300 puts its top at 310.
                    float y0 = mLineBuffer7[1] +0.5f* openRedBitmap.getHeight();
                    c.drawBitmap(openRedBitmap, x0,y0, mRenderPaint);

                } else if ("CLOSE".equals(name) && "BUY".equals(signColor)) {
                    //绘制买入的CLOSE
                    Bitmap closeRedBitmap = dataSet.getCloseRedBitmap();
                    float x2 = mLineBuffer6[0] -closeRedBitmap.getWidth() / 2-2;
                    // The top is 1.5 heights above the high point, leaving half a height of gap:
                    // height 20 at y = 300 spans 270 to 290.
                    float y2 = mLineBuffer6[1] -1.5f* closeRedBitmap.getHeight();
                    c.drawBitmap( closeRedBitmap, x2,y2, mRenderPaint);
                } else if ("OPEN".equals(name) && "SELL".equals(signColor)) {
                    //绘制卖出的OPEN
                    Bitmap openGreenBitmap = dataSet.getOpenGreenBitmap();
                    float x3 = mLineBuffer7[0] - openGreenBitmap.getWidth() / 2 - 2 ;
                    float y3 = mLineBuffer7[1] + 0.5f * openGreenBitmap.getHeight();
                    c.drawBitmap(openGreenBitmap, x3, y3, mRenderPaint);
                } else if ("CLOSE".equals(name) && "SELL".equals(signColor)) {
                    //绘制卖出的CLOSE
                    Bitmap closeGreenBitmap = dataSet.getCloseGreenBitmap();
                    float x4 = mLineBuffer6[0] - closeGreenBitmap.getWidth() / 2-2;
                    float y4 = mLineBuffer6[1] - 1.5f*closeGreenBitmap.getHeight();
                    c.drawBitmap(closeGreenBitmap, x4, y4, mRenderPaint);
                }
            }

        }

    }

    /**
     * These passes are empty; all output comes from drawData.
     */
    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }
}
