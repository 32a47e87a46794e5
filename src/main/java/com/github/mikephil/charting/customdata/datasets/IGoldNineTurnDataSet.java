package com.github.mikephil.charting.customdata.datasets;

import com.github.mikephil.charting.customdata.GoldNineTurnEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

/**
 * Gold-nine-turn entries; GoldNineTurnRenderer draws positive counts in the increasing colour and
 * negative ones in the decreasing colour.
 */
public interface IGoldNineTurnDataSet extends ILineScatterCandleRadarDataSet<GoldNineTurnEntry> {

    int getIncreasingColor();

    int getDecreasingColor();
}
