// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

import java.util.Map;

public interface ICandleDataSet extends ILineScatterCandleRadarDataSet<CandleEntry> {

    float getBarSpace();

    float getShadowWidth();

    int getShadowColor();

    boolean getShadowColorSameAsCandle();

    int getIncreasingColor();

    int getDecreasingColor();

    int getNeutralColor();

    Paint.Style getIncreasingPaintStyle();

    Paint.Style getDecreasingPaintStyle();

    /** Fork: the icons candles name, by name. */
    Map<String, android.graphics.Bitmap> getBitmap();
}
