// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.customdata.renderer.DiscussGridRenderer;
import com.github.mikephil.charting.customdata.renderer.GoldNineTurnRenderer;
import com.github.mikephil.charting.customdata.renderer.SwashTurtleRenderer;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fork: the combined chart's renderer. It runs one renderer per part of the combined data that is
 * set (line, bar, candle, gold nine turn, line range, discuss grid, swash turtle), in the order of
 * CombinedData.getAllData(), and hands each the highlights of its part.
 */
public class MyCombinedChartRenderer extends DataRenderer {

    protected CombinedChart mChart;
    protected List<DataRenderer> mRenderers = new ArrayList<DataRenderer>();
    private final List<ChartData<?>> mRendererData = new ArrayList<ChartData<?>>();

    public MyCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        createRenderers();
    }

    /** One renderer per part of the chart's current data. */
    public void createRenderers() {
        mRenderers.clear();
        mRendererData.clear();
        CombinedData data = mChart.getData();
        if (data == null) {
            return;
        }
        if (data.getLineData() != null) {
            add(new LineChartRenderer(mChart, mAnimator, mViewPortHandler), data.getLineData());
        }
        if (data.getBarData() != null) {
            add(new BarChartRenderer(mChart, mAnimator, mViewPortHandler), data.getBarData());
        }
        if (data.getCandleData() != null) {
            add(new CandleStickChartRenderer(mChart, mAnimator, mViewPortHandler), data.getCandleData());
        }
        if (data.getGoldNineTurnData() != null) {
            add(new GoldNineTurnRenderer(mChart, mAnimator, mViewPortHandler), data.getGoldNineTurnData());
        }
        if (data.getLineRangeData() != null) {
            add(new LineRangeRenderer(mChart, mAnimator, mViewPortHandler), data.getLineRangeData());
        }
        if (data.getDiscussGridData() != null) {
            add(new DiscussGridRenderer(mChart, mAnimator, mViewPortHandler), data.getDiscussGridData());
        }
        if (data.getSwashTurtleData() != null) {
            add(new SwashTurtleRenderer(mChart, mAnimator, mViewPortHandler), data.getSwashTurtleData());
        }
    }

    private void add(DataRenderer renderer, ChartData<?> data) {
        mRenderers.add(renderer);
        mRendererData.add(data);
    }

    @Override
    public void initBuffers() {
        createRenderers();
        for (DataRenderer renderer : mRenderers) {
            renderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawExtras(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CombinedData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < mRenderers.size(); i++) {
            int dataIndex = data.getDataIndex(mRendererData.get(i));
            List<Highlight> own = new ArrayList<Highlight>();
            for (Highlight h : indices) {
                if (h.getDataIndex() == dataIndex || h.getDataIndex() == -1) {
                    own.add(h);
                }
            }
            mRenderers.get(i).drawHighlighted(c, own.toArray(new Highlight[0]));
        }
    }

    public List<DataRenderer> getSubRenderers() {
        return mRenderers;
    }
}
