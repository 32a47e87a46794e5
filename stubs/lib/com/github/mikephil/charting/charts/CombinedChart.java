// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.customdata.DiscussGridData;
import com.github.mikephil.charting.customdata.GoldNineTurnData;
import com.github.mikephil.charting.customdata.LineRangeData;
import com.github.mikephil.charting.customdata.SwashTurtleData;
import com.github.mikephil.charting.customdata.dataprovider.DiscussGridProvider;
import com.github.mikephil.charting.customdata.dataprovider.GoldNineTurnProvider;
import com.github.mikephil.charting.customdata.dataprovider.SwashTurtleProvider;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.CombinedDataProvider;
import com.github.mikephil.charting.renderer.MyCombinedChartRenderer;

/**
 * A chart of combined data, drawn by MyCombinedChartRenderer. Fork: it also provides the
 * gold-nine-turn, line-range, discuss-grid and swash-turtle data to their renderers.
 */
public class CombinedChart extends BarLineChartBase<CombinedData>
        implements CombinedDataProvider, GoldNineTurnProvider, DiscussGridProvider, SwashTurtleProvider {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The library's init also installs a combined highlighter and turns on full-bar
        // highlighting; this stub only sets the renderer.
        mRenderer = new MyCombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Bars and candles are half an x unit wide on each side, so the x range gets that much room. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mData != null && mData.getEntryCount() > 0 && (mData.getCandleData() != null || mData.getBarData() != null)) {
            if (!mXAxis.isAxisMinCustom()) {
                mXAxis.mAxisMinimum -= 0.5f;
            }
            if (!mXAxis.isAxisMaxCustom()) {
                mXAxis.mAxisMaximum += 0.5f;
            }
            mXAxis.mAxisRange = Math.abs(mXAxis.mAxisMaximum - mXAxis.mAxisMinimum);
        }
    }

    @Override
    public CombinedData getCombinedData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    @Override
    public GoldNineTurnData getGoldNineTurnData() {
        return mData == null ? null : mData.getGoldNineTurnData();
    }

    public LineRangeData getLineRangeData() {
        return mData == null ? null : mData.getLineRangeData();
    }

    @Override
    public DiscussGridData getDiscussGridData() {
        return mData == null ? null : mData.getDiscussGridData();
    }

    @Override
    public SwashTurtleData getSwashTurtleData() {
        return mData == null ? null : mData.getSwashTurtleData();
    }
}
