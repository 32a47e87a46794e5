package com.github.mikephil.charting.customdata.datasets;

import android.graphics.Bitmap;

import com.github.mikephil.charting.customdata.DiscussGridEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

/**
 * Discuss-grid entries, with the icons DiscussGridRenderer draws for OPEN/CLOSE points of a BUY
 * (red) or SELL (green).
 */
public interface IDiscussGridDataSet extends ILineScatterCandleRadarDataSet<DiscussGridEntry> {

    Bitmap getOpenRedBitmap();

    Bitmap getOpenGreenBitmap();

    Bitmap getCloseRedBitmap();

    Bitmap getCloseGreenBitmap();
}
