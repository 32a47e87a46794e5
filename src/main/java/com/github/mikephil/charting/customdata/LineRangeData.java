/*
 * Holds ILineRangeDateSet instances in the library's bar/line/scatter/candle/bubble data base
 * class. Each constructor only forwards its sets to the superclass.
 */
package com.github.mikephil.charting.customdata;

import com.github.mikephil.charting.customdata.datasets.ILineRangeDateSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import java.util.List;

public class LineRangeData extends BarLineScatterCandleBubbleData<ILineRangeDateSet> {

    public LineRangeData() {
    }

    public LineRangeData(List<ILineRangeDateSet> dataSets) {
        super(dataSets);
    }

    public LineRangeData(ILineRangeDateSet... dataSets) {
        super(dataSets);
    }
}
