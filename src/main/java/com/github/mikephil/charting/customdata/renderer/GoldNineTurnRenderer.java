/*
 * Draws a number for each visible entry flagged to show it. A positive signed value places it
 * above the entry's high in the increasing color, a negative one below its low in the decreasing
 * color. The absolute value is the digit shown, and 9 is drawn bold. drawData selects visible,
 * non-empty data sets, and drawDataSet converts each anchor through the axis transformer into a
 * reused two-element buffer before drawing text with the renderer paint.
 */
package com.github.mikephil.charting.customdata.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.customdata.GoldNineTurnEntry;
import com.github.mikephil.charting.customdata.dataprovider.GoldNineTurnProvider;
import com.github.mikephil.charting.customdata.datasets.IGoldNineTurnDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineScatterCandleRadarRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 神奇九转标记渲染
 */
public class GoldNineTurnRenderer extends LineScatterCandleRadarRenderer{
    protected GoldNineTurnProvider mChart;

    /**
     * Anchor (x, y), converted in place to pixels for each drawn entry.
     */
    private float[] mLineBuffer = new float[2];


    public GoldNineTurnRenderer(GoldNineTurnProvider chart, ChartAnimator animator,
                                ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {
        for (IGoldNineTurnDataSet set : mChart.getGoldNineTurnData().getDataSets()) {

            if (set.isVisible() && set.getEntryCount()>0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c,  IGoldNineTurnDataSet dataSet) {

        // Chosen by the set's axis; converts values to pixels.
        Transformer tans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        for (int j = mXBounds.min; j <= mXBounds.range +mXBounds.min; j++) {
            GoldNineTurnEntry data = dataSet.getEntryForIndex(j);
            //X
            float x = data.getX();
            //High
            float high = data.getHigh();
            //Low
            float low = data.getY();
            //绘制方式：正负区分高点低点及标记数字的颜色，绝对值为显示数字
            int type = data.getText();
            //是否显示
            boolean isShow = data.isShowGoldNineTurn();
            if (!isShow) {
                continue;
            }

            // The sign picks anchor and color: 5 anchors at the high and shows "5", -5 anchors at
            // the low (the entry's y) and also shows "5".
            if (type>0) {
                mLineBuffer[0] = x;
                mLineBuffer[1] = high * phaseY;
                mRenderPaint.setColor(dataSet.getIncreasingColor());
            } else if (type<0) {
                mLineBuffer[0] = x;
                mLineBuffer[1] = low * phaseY;
                mRenderPaint.setColor(dataSet.getDecreasingColor());
            }

            tans.pointValuesToPixel(mLineBuffer);
            // Text size in pixels, set again on every entry.
            int size = 22;
            mRenderPaint.setTextSize(size);
            mRenderPaint.setAlpha(255);
            // Measured from the signed string, so for negative values the width includes the minus
            // sign.
            int width = getTextWidth(mRenderPaint,String.valueOf(type));
            if (Math.abs(type) == 9) {
                //数字为9时加粗
                mRenderPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mRenderPaint.setTypeface(Typeface.DEFAULT);
            }
            // drawText's y is the baseline, so +18 puts the digit below the low point and -2 puts
            // it just above the high point. x is moved left by half the width to centre it.
            if (type<0) {
                //偏移Y轴
                c.drawText(String.valueOf(Math.abs(type)), mLineBuffer[0] - width/2+3, mLineBuffer[1]+18, mRenderPaint);
            } else if (type>0){
                c.drawText(String.valueOf(Math.abs(type)), mLineBuffer[0] - width/2, mLineBuffer[1]-2, mRenderPaint);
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

    }

    /**
     * 计算字符串的绘制宽度
     *
     * @param str   要计算的字符串
     */
    private int getTextWidth(Paint paint, String str) {
        // Sums each character's width rounded up: widths 6.2 and 11.7 give 7 + 12 = 19; a null or
        // empty string gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
