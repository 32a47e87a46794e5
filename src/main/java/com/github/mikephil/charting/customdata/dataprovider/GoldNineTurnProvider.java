package com.github.mikephil.charting.customdata.dataprovider;

import com.github.mikephil.charting.customdata.GoldNineTurnData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

/**
 * A chart that gives GoldNineTurnRenderer its gold-nine-turn data.
 */
public interface GoldNineTurnProvider extends BarLineScatterCandleBubbleDataProvider {

    GoldNineTurnData getGoldNineTurnData();
}
