package com.github.mikephil.charting.customdata.datasets;

import android.graphics.Color;

import com.github.mikephil.charting.customdata.GoldNineTurnEntry;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;

import java.util.List;

/**
 * Gold-nine-turn entries. The counts are drawn at the high (rising, red by default) or the low
 * (falling, green by default), so the bounds take each entry's low and high.
 */
public class GoldNineTurnDataSet extends LineScatterCandleRadarDataSet<GoldNineTurnEntry> implements IGoldNineTurnDataSet {

    private int mIncreasingColor = Color.RED;
    private int mDecreasingColor = Color.GREEN;

    public GoldNineTurnDataSet(List<GoldNineTurnEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcMinMaxY(GoldNineTurnEntry e) {
        if (e.getY() < mYMin) {
            mYMin = e.getY();
        }
        if (e.getHigh() > mYMax) {
            mYMax = e.getHigh();
        }
        if (e.getY() > mYMax) {
            mYMax = e.getY();
        }
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }
}
