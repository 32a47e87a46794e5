/*
 * Groups IDiscussGridDataSet instances in the library's bar/line/scatter/candle/bubble data base
 * class. Each constructor only hands its sets, as a list or as varargs, to that base.
 */
package com.github.mikephil.charting.customdata;

import com.github.mikephil.charting.customdata.datasets.IDiscussGridDataSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import java.util.List;

public class DiscussGridData extends BarLineScatterCandleBubbleData<IDiscussGridDataSet>{

    public DiscussGridData() {
    }

    public DiscussGridData(List<IDiscussGridDataSet> dataSets) {
        super(dataSets);
    }

    public DiscussGridData(IDiscussGridDataSet... dataSets) {
        super(dataSets);
    }
}
