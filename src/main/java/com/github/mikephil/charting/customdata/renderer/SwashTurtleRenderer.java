/*
 * Draws a custom chart data type: each visible data set gets up to four line series between
 * consecutive entries, which are sg high, sg low, xg high and xg low. Each data set also gets a
 * translucent band between each high/low pair and bitmap markers for OPEN/CLOSE and BUY/SELL
 * points. drawData picks the sets to draw. drawDataSet converts entry values to pixels through the
 * chart's Transformer into reused buffers. The band fills then read those same buffers, so the
 * line steps must run before the fills within each entry.
 */
package com.github.mikephil.charting.customdata.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.customdata.SwashTurtleEntry;
import com.github.mikephil.charting.customdata.dataprovider.SwashTurtleProvider;
import com.github.mikephil.charting.customdata.datasets.ISwashTurtleSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineScatterCandleRadarRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SwashTurtleRenderer extends LineScatterCandleRadarRenderer {

    /**
     * Reused coordinate buffers, each holding x1, y1, x2, y2: mLineBuffer is the sg high segment,
     * mLineBuffer2 the sg low, mLineBuffer3 the xg high and mLineBuffer4 the xg low. The band
     * fills read these arrays after they have been converted to pixels.
     */
    private float[] mLineBuffer = new float[4];

    private float[] mLineBuffer2 = new float[4];

    private float[] mLineBuffer3 = new float[4];

    private float[] mLineBuffer4 = new float[4];

    /**
     * mLineBuffer6 and mLineBuffer7 each hold a single x, y pair: the high and the low marker
     * anchor of one entry.
     */
    private float[] mLineBuffer6 = new float[2];

    private float[] mLineBuffer7 = new float[2];


    protected SwashTurtleProvider mChart;

    public SwashTurtleRenderer(SwashTurtleProvider chart, ChartAnimator animator,
                              ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    /**
     * Nothing to preallocate; the fixed-size buffers are created with the renderer.
     */
    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

        // Invisible or empty sets are skipped, so drawDataSet always gets at least one entry.
        for (ISwashTurtleSet set : mChart.getSwashTurtleData().getDataSets()) {

            if (set.isVisible()) {
                if (set.getEntryCount() > 0)
                    drawDataSet(c, set);
            }
        }
    }


    protected void drawDataSet(Canvas c, ISwashTurtleSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // Every y value is multiplied by the animator's Y phase, so lines and markers scale up
        // from zero while an animation runs.
        float phaseY = mAnimator.getPhaseY();
        // The stroke width is saved because the band fills set it to 3 and then restore it to this
        // value.
        float lineWidth = mRenderPaint.getStrokeWidth();
        // mXBounds limits drawing to the entries in the visible x range; the loop visits indices
        // min through min + range inclusive.
        mXBounds.set(mChart, dataSet);
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min;) {
            SwashTurtleEntry e = dataSet.getEntryForIndex(j);
            // j is advanced before use, so from here on it indexes the following entry, e2, where
            // each segment ends.
            ++j;
            // lines and areas need a following entry; the last one only gets its point
            if (j <= mXBounds.range + mXBounds.min) {
                float x = e.getX();
                // colorTransform turns the entry's color value into a string for Color.parseColor;
                // a null result skips that group's lines and band.
                String sgColor = ColorTemplate.colorTransform(e.getSgColor());
                String xgColor = ColorTemplate.colorTransform(e.getXgColor());
                double sgHigh = e.getSgH();
                double sgLow = e.getSgL();
                double xgHigh = e.getXgH();
                double xgLow = e.getXgL();


                SwashTurtleEntry e2 = dataSet.getEntryForIndex(j);
                float x2 = e2.getX();
                double sgHigh2 = e2.getSgH();
                double sgLow2 = e2.getSgL();
                double xgHigh2 = e2.getXgH();
                double xgLow2 = e2.getXgL();

                // A zero value counts as missing, so a segment is drawn only when both endpoints
                // are nonzero. With x = 3, x2 = 4, sgHigh = 10, sgHigh2 = 12 and phaseY 0.5, the
                // buffer is {3, 5, 4, 6} before pointValuesToPixel converts it in place to pixels.
                if (sgColor != null && sgHigh != 0 && sgHigh2 != 0) {
                    mLineBuffer[0] = x;
                    mLineBuffer[1] = (float) (sgHigh * phaseY);
                    mLineBuffer[2] = x2;
                    mLineBuffer[3] = (float) (sgHigh2 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer);
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    // Alpha is set after setColor because setColor replaces the alpha as well, and
                    // an earlier band fill may have left it at 127.
                    mRenderPaint.setAlpha(255);

                    c.drawLines(mLineBuffer, 0, 4, mRenderPaint);
                }
                if (sgColor != null && sgLow != 0 && sgLow2 != 0) {
                    mLineBuffer2[0] = x;
                    mLineBuffer2[1] = (float) (sgLow * phaseY);
                    mLineBuffer2[2] = x2;
                    mLineBuffer2[3] = (float) (sgLow2 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer2);
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer2, 0, 4, mRenderPaint);
                }

                if (xgColor != null && xgHigh != 0 && xgHigh2 != 0) {
                    mLineBuffer3[0] = x;
                    mLineBuffer3[1] = (float) (xgHigh * phaseY);
                    mLineBuffer3[2] = x2;
                    mLineBuffer3[3] = (float) (xgHigh2 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer3);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(255);

                    c.drawLines(mLineBuffer3, 0, 4, mRenderPaint);
                }
                if (xgColor != null && xgLow != 0 && xgLow2 != 0) {
                    mLineBuffer4[0] = x;
                    mLineBuffer4[1] = (float) (xgLow * phaseY);
                    mLineBuffer4[2] = x2;
                    mLineBuffer4[3] = (float) (xgLow2 * phaseY);
                    trans.pointValuesToPixel(mLineBuffer4);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer4, 0, 4, mRenderPaint);
                }



                //绘制中间蓝绿区域的曲线
                if (sgColor != null && sgHigh != 0 && sgHigh2 !=0 && sgLow !=0 && sgLow2 !=0) {

                    // This condition implies that both sg lines above were drawn in this pass, so
                    // mLineBuffer and mLineBuffer2 already hold this segment's pixel coordinates.
                    // The path runs from low end to high end, high start and low start, which
                    // closes a quadrilateral between the two lines.
                    Path ptHigh = new Path();
                    ptHigh.moveTo(mLineBuffer2[2],mLineBuffer2[3]);
                    ptHigh.lineTo(mLineBuffer[2],mLineBuffer[3]);
                    ptHigh.lineTo(mLineBuffer[0],mLineBuffer[1]);
                    ptHigh.lineTo(mLineBuffer2[0],mLineBuffer2[1]);
                    ptHigh.close();

                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3.0f);
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    // Half alpha lets the lines and the chart behind show through the band.
                    mRenderPaint.setAlpha(127);
                    c.drawPath(ptHigh, mRenderPaint);
                    // Restoring the saved width keeps the following entries' lines at the
                    // configured stroke width.
                    mRenderPaint.setStrokeWidth(lineWidth);
                }



                if (xgColor != null && xgHigh != 0 && xgHigh2 != 0 && xgLow != 0& xgLow2 != 0) {
                    // The same band for the xg pair, built from mLineBuffer3 and mLineBuffer4 as
                    // filled above.
                    Path ptHigh = new Path();
                    ptHigh.moveTo(mLineBuffer4[2],mLineBuffer4[3]);
                    ptHigh.lineTo(mLineBuffer3[2],mLineBuffer3[3]);
                    ptHigh.lineTo(mLineBuffer3[0],mLineBuffer3[1]);
                    ptHigh.lineTo(mLineBuffer4[0],mLineBuffer4[1]);
                    ptHigh.close();

                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3.0f);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(ptHigh, mRenderPaint);
                    mRenderPaint.setStrokeWidth(lineWidth);
                }
            }


            //添加点
            float x = e.getX();
            // Markers are handled for every entry in range, the last one included, because this
            // runs outside the following-entry check.
            String pointName = e.getPointName();
            String pointColor = e.getPointColor();
            float pointPositionH = e.getPointPositionH();
            float pointPositionL = e.getPointPositionL();

            if(e.getPointName() != null && e.getPointColor() != null){
                mLineBuffer6[0] = x;
                mLineBuffer6[1] = pointPositionH* phaseY;

                // Both anchors share the entry's x; only the high and low y values differ.
                mLineBuffer7[0] = mLineBuffer6[0];
                mLineBuffer7[1] = pointPositionL* phaseY;

                Log.i("fuzhi", "positionL:" + pointPositionL +
                        "positionH:" + pointPositionH);

                // Stroke style and full alpha undo the fill settings that a band may have left on
                // the shared paint.
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setAlpha(255);

                trans.pointValuesToPixel(mLineBuffer6);
                trans.pointValuesToPixel(mLineBuffer7);

                //判断传过来的点的名字与颜色，画相应的图片
                if ("OPEN".equals(pointName) && "BUY".equals(pointColor)) {
                    // OPEN markers sit below the low anchor and CLOSE markers above the high
                    // anchor; any other name and color pair draws nothing. For a 20 by 20 bitmap
                    // at anchor pixel (100, 200), an OPEN marker's top-left corner is (100 - 10 -
                    // 2, 200 + 10) = (88, 210).
                    Bitmap openRedBitmap = dataSet.getOpenRedBitmap();
                    c.drawBitmap(openRedBitmap,
                            mLineBuffer7[0]  - openRedBitmap.getWidth() / 2 - 2,
                            mLineBuffer7[1]  + openRedBitmap.getHeight() * 0.5f,
                            mRenderPaint);


                } else if ("CLOSE".equals(pointName) && "BUY".equals(pointColor)) {
                    // For the same 20 by 20 bitmap at (100, 200), a CLOSE marker's top-left corner
                    // is (88, 200 - 30) = (88, 170), which puts the bitmap one full height above
                    // the point. The width is halved with integer division.
                    Bitmap closeRedBitmap = dataSet.getCloseRedBitmap();
                    c.drawBitmap(closeRedBitmap,
                            mLineBuffer6[0] - closeRedBitmap.getWidth() / 2 - 2,
                            mLineBuffer6[1] - closeRedBitmap.getHeight() * 1.5f,
                            mRenderPaint);


                } else if ("OPEN".equals(pointName) && "SELL".equals(pointColor)) {
                    Bitmap openGreenBitmap = dataSet.getOpenGreenBitmap();
                    c.drawBitmap(openGreenBitmap,
                            mLineBuffer7[0] - openGreenBitmap.getWidth() / 2 - 2,
                            mLineBuffer7[1] + openGreenBitmap.getHeight() * 0.5f,
                            mRenderPaint);


                } else if ("CLOSE".equals(pointName) && "SELL".equals(pointColor)) {
                    Bitmap closeGreenBitmap = dataSet.getCloseGreenBitmap();
                    c.drawBitmap(closeGreenBitmap,
                            mLineBuffer6[0]- closeGreenBitmap.getWidth() / 2 - 2,
                            mLineBuffer6[1] - closeGreenBitmap.getHeight() * 1.5f,
                            mRenderPaint);


                }
            }
        }
    }

    /**
     * Value labels, extras and highlights are not drawn for this chart type, so these overrides
     * are empty.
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
