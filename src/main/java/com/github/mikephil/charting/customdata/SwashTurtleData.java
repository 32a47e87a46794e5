/*
 * Groups ISwashTurtleSet instances in the library's bar/line/scatter/candle/bubble data base
 * class. The constructors only pass their sets, as a list or as varargs, to the superclass.
 */
package com.github.mikephil.charting.customdata;

import com.github.mikephil.charting.customdata.datasets.ISwashTurtleSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import java.util.List;

public class SwashTurtleData extends BarLineScatterCandleBubbleData<ISwashTurtleSet>{

    public SwashTurtleData() {
    }

    public SwashTurtleData(List<ISwashTurtleSet> dataSets) {
        super(dataSets);
    }

    public SwashTurtleData(ISwashTurtleSet... dataSets) {
        super(dataSets);
    }
}
