// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Candles: colours and styles for rising, falling and flat candles. Fork: named icon bitmaps. */
public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

    private float mShadowWidth = 3f;
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle = false;
    protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    /** null: the data set's colour */
    protected Integer mNeutralColor = null;
    protected Integer mIncreasingColor = null;
    protected Integer mDecreasingColor = null;
    protected Integer mShadowColor = null;
    private Map<String, Bitmap> mBitmap = new HashMap<String, Bitmap>();

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Candles reach from their low to their high. */
    @Override
    protected void calcMinMaxY(CandleEntry e) {
        if (e.getLow() < mYMin) {
            mYMin = e.getLow();
        }
        if (e.getHigh() > mYMax) {
            mYMax = e.getHigh();
        }
    }

    public void setBarSpace(float space) {
        if (space < 0f) {
            space = 0f;
        }
        if (space > 0.45f) {
            space = 0.45f;
        }
        mBarSpace = space;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    @Override
    public int getShadowColor() {
        // When no colour is set, this getter and the neutral, increasing and decreasing ones
        // return getColor(), the first colour; the library's CandleDataSet returns
        // ColorTemplate.COLOR_SKIP and leaves the fallback to its renderer, so a check for
        // COLOR_SKIP never matches here.
        return mShadowColor == null ? getColor() : mShadowColor;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor == null ? getColor() : mNeutralColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor == null ? getColor() : mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor == null ? getColor() : mDecreasingColor;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    /** Fork: the icon bitmaps by name. */
    public void setBitmap(Map<String, Bitmap> bitmap) {
        mBitmap = bitmap == null ? new HashMap<String, Bitmap>() : bitmap;
    }

    @Override
    public Map<String, Bitmap> getBitmap() {
        return mBitmap;
    }
}
