/*
 * Draws a line chart of Profits points with percent labels on the Y axis, horizontal grid lines
 * and start, middle and end labels on the X axis. setData copies the points, finds the lowest and
 * highest Y values and schedules a redraw. Those values map each Y to a vertical pixel position.
 * onDraw runs in a fixed order because the axis methods store leftOffSet and xAxisHeight, which
 * later steps and computePx and computePy read. Fewer than two points produce a centered
 * placeholder message instead of a chart.
 */
package com.zenvora.qzx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvora.qzx.R;
import com.zenvora.qzx.model.Profits;
import com.zenvora.qzx.util.FormatUtil;

import java.util.ArrayList;

public class ProfitsChartView extends View {

    private Paint textPaint, linePaint;
    protected Paint chartBlueLinePaint;


    protected Path mPath;


    private ArrayList<Profits> data = new ArrayList<>();

    /**
     * Width of the Y label for the top value, set in drawChartYAxis on each frame; the X labels,
     * grid lines and computePx all shift right by it.
     */
    private float leftOffSet;
    private float bottomOffSet;
    private int yAxisNum = 4;
    /**
     * Difference in value between two neighbouring Y labels.
     */
    private float percentAxisGap;
    private int topOffSet = 40;
    private float padding = 40;


    //高度和高度的起始位置高度
    private float highestPoint;
    private float lowestPoint;
    /**
     * The values mapped to the top and bottom of the plot area; calculateDatas copies them from
     * the raw extremes.
     */
    private float highestYAxis;
    private float lowestYAxis;
    //X轴的高度
    private float xAxisHeight;

    public ProfitsChartView(Context context) {
        this(context, null);
    }

    public ProfitsChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfitsChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 折线
        chartBlueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartBlueLinePaint.setStyle(Paint.Style.STROKE);
        chartBlueLinePaint.setStrokeWidth(4);
        chartBlueLinePaint.setColor(Color.parseColor("#007be7"));
        // 文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.master_gray));
        // 边框和网格线
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#EDEDED"));

        mPath = new Path();

    }

    public ArrayList<Profits> getData() {
        return data;
    }

    public void setData(ArrayList<Profits> newData) {
        data.clear();

        // Start values let the first data value replace both extremes.
        highestPoint = -Float.MAX_VALUE;
        lowestPoint = Float.MAX_VALUE;

        if (newData != null) {
            data.addAll(newData);
            // For null input the list stays empty, so onDraw shows the placeholder and the
            // extremes are never used.
            calculateDatas();
        }

        // postInvalidate schedules a redraw and, unlike invalidate, may be called from a thread
        // other than the UI thread.
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two points are needed, because computePx divides by size - 1 and the axis
        // spacing divides by yAxisNum - 1.
        if (yAxisNum == 0 || data == null || data.size() <= 1) {
            drawEmpty(canvas);
            return;
        }

        //绘制边框
        canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        //平移画布，往下平移余白topOffSet
        canvas.translate(0,topOffSet);
        // Order matters: the Y axis sets leftOffSet and the X axis sets xAxisHeight before the
        // grid lines and the path use them.
        drawChartYAxis(canvas);
        drawChartXAxis(canvas);
        drawChartXAxisLines(canvas);
        drawChart(canvas);
    }



    private void drawEmpty(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        float fontHeight = getFontHeight(textPaint);
        // Moving the baseline half a font height below the center centers the message vertically.
        canvas.drawText("暂无可显示的数据", getWidth() / 2, getHeight() / 2 + (fontHeight / 2), textPaint);
    }


    private void drawChart(Canvas canvas) {
        if (data == null || data.size() == 0) {
            return;
        }

        drawBlueChartLine(canvas);
    }


    /**
     * X轴
     * 显示 起始、中间和结束的X值
     */
    private void drawChartXAxis(Canvas canvas) {
        String startDate = data.get(0).getX();
        String middleDate = "";
        // Picks the lower middle point: size 6 gives index 2 and size 5 gives index 2.
        if (data.size() % 2 == 0) {
            middleDate = data.get((data.size() / 2 - 1)).getX();
        } else {
            middleDate = data.get(((data.size() + 1) / 2) - 1).getX();
        }

        String endDate = data.get(data.size() - 1).getX();

        textPaint.setTextSize(30);

        // 起始
        textPaint.setTextAlign(Paint.Align.LEFT);

        bottomOffSet = getFontHeight(textPaint);
        // Space reserved below the plot: top offset, label height and padding. The grid lines and
        // computePy scale over getHeight() minus this value.
        xAxisHeight = topOffSet + bottomOffSet + padding;
        // The canvas is already shifted down by topOffSet, so the baseline ends up padding/2 = 20
        // px above the bottom edge.
        canvas.drawText(startDate, leftOffSet + padding, getHeight() - topOffSet - padding / 2, textPaint);

        //中间：单点不显示
        if (data.size() != 1 && data.size() != 2) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(middleDate, getWidth() / 2 + padding, getHeight() - topOffSet - padding / 2, textPaint);
        }

        // 结束
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endDate, getWidth() - padding, getHeight() - topOffSet - padding / 2, textPaint);
    }


    /**
     * 绘制Y轴
     */
    private void drawChartYAxis(Canvas canvas) {
        String longestData = FormatUtil.format((double) (highestYAxis * 100), 2) + "%";

        Rect textBound = new Rect();
        textPaint.getTextBounds(longestData, 0, longestData.length(), textBound);

        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Measured after the text size is set to 30, the same size used for the labels.
        leftOffSet = getFontWidth(textPaint, longestData);

        for (int i = 0; i < yAxisNum; i++) {
            // Labels go down from the top value in steps of percentAxisGap; for a top of 0.05 and
            // a gap of 0.0133 the values times 100 are 5, 3.67, 2.33 and 1.
            String text = FormatUtil.format(Double.valueOf((highestYAxis - percentAxisGap * i) * 100), 2) + "%";
            // Spreads the labels over the same span as the grid lines and puts each baseline half
            // a font height below its line; with height 600 and a font height of 22 the span is
            // 498, so i = 0 gives 11 and i = 3 gives 509.
            float orginY = (getHeight() - (topOffSet + getFontHeight(textPaint) + padding)) * i / (yAxisNum - 1) + getFontHeight(textPaint) / 2;
            canvas.drawText(text,
                    padding,
                    orginY,
                    textPaint);
        }
    }

    private void drawChartXAxisLines(Canvas canvas) {
        for (int i = 0; i < yAxisNum; i++) {
            // Line i sits at fraction i/(yAxisNum-1) of the plot height, so the first line matches
            // highestYAxis and the last matches lowestYAxis.
            canvas.drawLine(leftOffSet + padding,
                    (getHeight() - xAxisHeight) * i / (yAxisNum - 1),
                    getWidth() - padding,
                    (getHeight() - xAxisHeight) * i / (yAxisNum - 1),
                    linePaint);
        }
    }

    /**
     * 折线对应的数据
     */
    private void drawBlueChartLine(Canvas canvas) {
        mPath.moveTo(computePx(0, data.size()), computePy(data.get(0).getY()));

        for (int i = 1; i < data.size(); i++) {
            Profits point = this.data.get(i);
            mPath.lineTo(computePx(i, this.data.size()), computePy(point.getY()));
        }

        canvas.drawPath(mPath, chartBlueLinePaint);
        // The Path field is shared between frames, so it is cleared after drawing to stop the next
        // frame adding to the old segments.
        mPath.reset();
    }

    /**
     * 计算X坐标
     * x = 当前角标/余白/x轴的间隔单位个数
     * 四个padding
     *
     * @param index 当前角标
     * @param size  个数
     */
    protected float computePx(int index, int size) {
        // Spaces points evenly from leftOffSet + 80 to width - 80; with width 1000, leftOffSet 100
        // and 5 points the step is 740/4 = 185, giving x = 180, 365, 550, 735, 920.
        return leftOffSet + padding * 2 + (getWidth() - leftOffSet - padding * 4) / (float) (size - 1) * index;
    }

    /**
     * y值计算：计算出Y轴坐标点，
     * y = （最大值-当前值）/Y轴间隔长度（最大值-最小值）
     *
     * @param curY 当前Y值
     * @return 返回Y轴坐标点
     */
    protected float computePy(float curY) {
        if (highestYAxis == lowestYAxis) {
            // When all values are equal the range would be zero, so every point goes on the
            // vertical middle of the plot.
            return (getHeight() - xAxisHeight) / 2;
        }
        // The top value maps to 0 and the bottom value maps to getHeight() - xAxisHeight; for a
        // range of 0.01 to 0.05 over 498 px, a value of 0.03 maps to 249.
        return (getHeight() - xAxisHeight) * (highestYAxis - curY) / (highestYAxis - lowestYAxis);
    }


    /**
     * 根据x坐标，计算得到对应数据所在的索引
     */
    protected int computeXIndex(float transformX, int datalen) {
        // Splits the full width into datalen - 1 equal steps and truncates; with width 1000 and 5
        // points a step is 250, so x = 600 gives index 2.
        return (int) (transformX / ((float) getWidth() / (datalen - 1)));
    }


    /**
     * 计算最大值、最小值和Y轴间隔
     */
    public void calculateDatas() {
        for (int i = 0; i < data.size(); i++) {
            Profits chartEnity = data.get(i);
            float v = chartEnity.getY();
            highestPoint = Math.max(highestPoint, v);
            lowestPoint = Math.min(lowestPoint, v);
        }

        // With lowest 0.01, highest 0.05 and 4 labels the gap is 0.04 / 3, about 0.0133.
        percentAxisGap = (highestPoint - lowestPoint) / (yAxisNum - 1);
        highestYAxis = highestPoint;
        lowestYAxis = lowestPoint;
    }


    // 计算文字宽度
    public float getFontWidth(Paint paint, String str) {
        return paint.measureText(str);
    }

    //得到文字高度
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -fm.ascent - fm.descent;
    }


}
