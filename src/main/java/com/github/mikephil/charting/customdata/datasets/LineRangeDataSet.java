package com.github.mikephil.charting.customdata.datasets;

import android.graphics.Bitmap;

import com.github.mikephil.charting.customdata.LineRangeEntry;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line-range entries. The bounds take each entry's y and, where set (not 0), its high and low.
 * The icons the entries name are looked up in the bitmaps given to setBitmap.
 */
public class LineRangeDataSet extends LineScatterCandleRadarDataSet<LineRangeEntry> implements ILineRangeDateSet {

    private Map<String, Bitmap> mBitmap = new HashMap<>();

    public LineRangeDataSet(List<LineRangeEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcMinMaxY(LineRangeEntry e) {
        super.calcMinMaxY(e);
        if (e.getH() != 0 && e.getH() > mYMax) {
            mYMax = (float) e.getH();
        }
        if (e.getL() != 0 && e.getL() < mYMin) {
            mYMin = (float) e.getL();
        }
    }

    public void setBitmap(Map<String, Bitmap> bitmap) {
        mBitmap = bitmap == null ? new HashMap<String, Bitmap>() : bitmap;
    }

    @Override
    public Map<String, Bitmap> getBitmap() {
        return mBitmap;
    }
}
