package com.github.mikephil.charting.customdata.datasets;

import android.graphics.Bitmap;

import com.github.mikephil.charting.customdata.LineRangeEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import java.util.Map;

/**
 * Line-range entries (a line, a high/low band and marker icons), with the icon bitmaps by name.
 */
public interface ILineRangeDateSet extends ILineScatterCandleRadarDataSet<LineRangeEntry> {

    Map<String, Bitmap> getBitmap();
}
