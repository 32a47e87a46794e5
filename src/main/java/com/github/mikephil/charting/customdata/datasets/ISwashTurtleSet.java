package com.github.mikephil.charting.customdata.datasets;

import android.graphics.Bitmap;

import com.github.mikephil.charting.customdata.SwashTurtleEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

/**
 * Swash-turtle entries, with the icons SwashTurtleRenderer draws for OPEN/CLOSE points of a BUY
 * (red) or SELL (green).
 */
public interface ISwashTurtleSet extends ILineScatterCandleRadarDataSet<SwashTurtleEntry> {

    Bitmap getOpenRedBitmap();

    Bitmap getOpenGreenBitmap();

    Bitmap getCloseRedBitmap();

    Bitmap getCloseGreenBitmap();
}
