package com.github.mikephil.charting.customdata.dataprovider;

import com.github.mikephil.charting.customdata.DiscussGridData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

/**
 * A chart that gives DiscussGridRenderer its discuss-grid data.
 */
public interface DiscussGridProvider extends BarLineScatterCandleBubbleDataProvider {

    DiscussGridData getDiscussGridData();
}
