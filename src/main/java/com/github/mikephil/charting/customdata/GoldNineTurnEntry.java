package com.github.mikephil.charting.customdata;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * 金九转图表数据
 */
@SuppressLint("ParcelCreator")
public class GoldNineTurnEntry extends Entry{

    /** 需要显示的文字 */
    private int text;

    /** 是否显示*/
    private boolean showGoldNineTurn;

    /** 最高价 */
    private float high;

    /** 最低价 */
    private float low;

    /**
     * low is handed to Entry as y, so the entry is placed at the low price. The low field itself
     * is also assigned from it.
     */
    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low) {
        super(x, low);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
        this.low = low;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low, Object data) {
        super(x, low, data);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
        this.low = low;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low, Drawable icon) {
        super(x, low, icon);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
        this.low = low;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low, Drawable icon, Object data) {
        super(x, low, icon, data);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
        this.low = low;
    }

    @Override
    public float getY() {
        return super.getY();
    }

    /**
     * Built through the data overload, so the copy keeps text, the flag, high, low and data, but no
     * icon.
     */
    @Override
    public GoldNineTurnEntry copy() {
        return new GoldNineTurnEntry(getX(), getText(), isShowGoldNineTurn(), getHigh(), getLow(), getData());
    }

    /**
     * text is an int, stored and returned unchanged. Nothing in this class formats it.
     */
    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    /**
     * Only a stored flag. Nothing in this class reads it.
     */
    public boolean isShowGoldNineTurn() {
        return showGoldNineTurn;
    }

    public void setShowGoldNineTurn(boolean showGoldNineTurn) {
        this.showGoldNineTurn = showGoldNineTurn;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }
}
