// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the entry under a touch: in every highlightable data set the entries at the x value
 * nearest to the touch, then the one nearest in pixels.
 */
public class ChartHighlighter {

    protected BarLineChartBase<?> mChart;

    public ChartHighlighter(BarLineChartBase<?> chart) {
        this.mChart = chart;
    }

    public Highlight getHighlight(float x, float y) {
        MPPointD pos = mChart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)
                .getValuesByTouchPoint(x, y);
        float xVal = (float) pos.x;
        List<Highlight> candidates = new ArrayList<Highlight>();
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return null;
        }
        if (data instanceof CombinedData) {
            List<? extends ChartData<?>> parts = ((CombinedData) data).getAllData();
            for (int i = 0; i < parts.size(); i++) {
                addCandidates(parts.get(i), i, xVal, candidates);
            }
        } else {
            addCandidates(data, -1, xVal, candidates);
        }
        // This stub weighs every candidate from both y axes alike; the library first keeps only
        // the highlights on the axis whose values lie nearest the touch in y, then takes the
        // nearest of those in pixels within the maximum highlight distance.
        Highlight closest = null;
        float distance = mChart.getMaxHighlightDistance();
        for (Highlight h : candidates) {
            float d = (float) Math.hypot(x - h.getXPx(), y - h.getYPx());
            if (d < distance) {
                distance = d;
                closest = h;
            }
        }
        return closest;
    }

    private void addCandidates(ChartData<?> data, int dataIndex, float xVal, List<Highlight> out) {
        for (int j = 0; j < data.getDataSetCount(); j++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(j);
            if (set == null || !set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Entry closest = set.getEntryForXValue(xVal, Float.NaN, DataSet.Rounding.CLOSEST);
            if (closest == null) {
                continue;
            }
            for (Entry e : set.getEntriesForXValue(closest.getX())) {
                MPPointD px = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
                Highlight h = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, j, set.getAxisDependency());
                h.setDataIndex(dataIndex);
                out.add(h);
            }
        }
    }
}
