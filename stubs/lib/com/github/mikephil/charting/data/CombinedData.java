// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.customdata.DiscussGridData;
import com.github.mikephil.charting.customdata.GoldNineTurnData;
import com.github.mikephil.charting.customdata.LineRangeData;
import com.github.mikephil.charting.customdata.SwashTurtleData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Several kinds of data in one chart. Its data sets are those of all its parts, in the order of
 * getAllData(); a highlight's data index is the index of its part there. Fork: also the
 * gold-nine-turn, line-range, discuss-grid and swash-turtle data.
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;
    private GoldNineTurnData mGoldNineTurnData;
    private LineRangeData mLineRangeData;
    private DiscussGridData mDiscussGridData;
    private SwashTurtleData mSwashTurtleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        notifyDataChanged();
    }

    public void setData(GoldNineTurnData data) {
        mGoldNineTurnData = data;
        notifyDataChanged();
    }

    public void setData(LineRangeData data) {
        mLineRangeData = data;
        notifyDataChanged();
    }

    public void setData(DiscussGridData data) {
        mDiscussGridData = data;
        notifyDataChanged();
    }

    public void setData(SwashTurtleData data) {
        mSwashTurtleData = data;
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        for (ChartData<?> data : getAllData()) {
            data.notifyDataChanged();
        }
        calcMinMax();
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        for (ChartData<?> data : getAllData()) {
            data.calcMinMaxY(fromX, toX);
        }
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        if (mDataSets == null) {
            mDataSets = new ArrayList<IBarLineScatterCandleBubbleDataSet<? extends Entry>>();
        }
        mDataSets.clear();
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        for (BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> data : getAllData()) {
            for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : data.getDataSets()) {
                mDataSets.add(set);
                calcMinMax(set);
            }
        }
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public GoldNineTurnData getGoldNineTurnData() {
        return mGoldNineTurnData;
    }

    public LineRangeData getLineRangeData() {
        return mLineRangeData;
    }

    public DiscussGridData getDiscussGridData() {
        return mDiscussGridData;
    }

    public SwashTurtleData getSwashTurtleData() {
        return mSwashTurtleData;
    }

    /** The parts that are set, in drawing order. */
    public List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> getAllData() {
        // The parts listed here are only those this stub holds; the library's CombinedData also
        // holds scatter and bubble data in this list, and they are left out here.
        List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> data =
                new ArrayList<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mBarData != null) {
            data.add(mBarData);
        }
        if (mCandleData != null) {
            data.add(mCandleData);
        }
        if (mGoldNineTurnData != null) {
            data.add(mGoldNineTurnData);
        }
        if (mLineRangeData != null) {
            data.add(mLineRangeData);
        }
        if (mDiscussGridData != null) {
            data.add(mDiscussGridData);
        }
        if (mSwashTurtleData != null) {
            data.add(mSwashTurtleData);
        }
        return data;
    }

    public BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> getDataByIndex(int index) {
        List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> all = getAllData();
        // A negative index, such as the -1 that a highlight of non-combined data carries, gives
        // null in this stub, while in the library only an index past the end is checked and the
        // list lookup throws on a negative one.
        if (index < 0 || index >= all.size()) {
            return null;
        }
        return all.get(index);
    }

    public int getDataIndex(ChartData<?> data) {
        return getAllData().indexOf(data);
    }

    /**
     * The entry in the highlight's part and data set at its x whose y equals the highlight's y
     * (any y when that is NaN); null when there is none.
     */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> data =
                getDataByIndex(highlight.getDataIndex());
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        List<? extends Entry> entries = data.getDataSetByIndex(highlight.getDataSetIndex())
                .getEntriesForXValue(highlight.getX());
        for (Entry e : entries) {
            if (e.getY() == highlight.getY() || Float.isNaN(highlight.getY())) {
                return e;
            }
        }
        return null;
    }
}
