package com.github.mikephil.charting.customdata.dataprovider;

import com.github.mikephil.charting.customdata.SwashTurtleData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

/**
 * A chart that gives SwashTurtleRenderer its swash-turtle data.
 */
public interface SwashTurtleProvider extends BarLineScatterCandleBubbleDataProvider {

    SwashTurtleData getSwashTurtleData();
}
