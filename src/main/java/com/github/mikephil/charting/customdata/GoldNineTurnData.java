/*
 * Collects IGoldNineTurnDataSet instances in the library's bar/line/scatter/candle/bubble data
 * base class. The empty, list and varargs constructors just pass the sets to the superclass.
 */
package com.github.mikephil.charting.customdata;

import com.github.mikephil.charting.customdata.datasets.IGoldNineTurnDataSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import java.util.List;

public class GoldNineTurnData extends BarLineScatterCandleBubbleData<IGoldNineTurnDataSet>{

    public GoldNineTurnData() {
    }

    public GoldNineTurnData(List<IGoldNineTurnDataSet> dataSets) {
        super(dataSets);
    }

    public GoldNineTurnData(IGoldNineTurnDataSet... dataSets) {
        super(dataSets);
    }
}
