// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

/**
 * One candle: high, low, open and close; y is the middle of high and low. Fork: a candle can name
 * an icon (a bitmap of its data set) drawn at a price, a colour of its own and a description.
 */
public class CandleEntry extends Entry {

    private float mShadowHigh = 0f;
    private float mShadowLow = 0f;
    private float mClose = 0f;
    private float mOpen = 0f;

    private String mKlineColor;
    private double mIconPrice = Double.NaN;
    private String mIconName;
    private String mDes;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.mShadowHigh = shadowH;
        this.mShadowLow = shadowL;
        this.mOpen = open;
        this.mClose = close;
    }

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        super(x, (shadowH + shadowL) / 2f, data);
        this.mShadowHigh = shadowH;
        this.mShadowLow = shadowL;
        this.mOpen = open;
        this.mClose = close;
    }

    /** Fork: the icon named iconName is drawn at iconPrice. */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close,
                       float iconPrice, String iconName, Object data) {
        this(x, shadowH, shadowL, open, close, data);
        this.mIconPrice = iconPrice;
        this.mIconName = iconName;
    }

    /** Fork: the candle in klineColor, the icon named iconName drawn at iconPrice, and a description. */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close,
                       String klineColor, double iconPrice, String des, String iconName, Object data) {
        this(x, shadowH, shadowL, open, close, data);
        this.mKlineColor = klineColor;
        this.mIconPrice = iconPrice;
        this.mDes = des;
        this.mIconName = iconName;
    }

    public float getShadowRange() {
        return Math.abs(mShadowHigh - mShadowLow);
    }

    public float getBodyRange() {
        return Math.abs(mOpen - mClose);
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public void setHigh(float shadowHigh) {
        this.mShadowHigh = shadowHigh;
    }

    public float getLow() {
        return mShadowLow;
    }

    public void setLow(float shadowLow) {
        this.mShadowLow = shadowLow;
    }

    public float getClose() {
        return mClose;
    }

    public void setClose(float close) {
        this.mClose = close;
    }

    public float getOpen() {
        return mOpen;
    }

    public void setOpen(float open) {
        this.mOpen = open;
    }

    public String getKlineColor() {
        return mKlineColor;
    }

    public double getIconPrice() {
        return mIconPrice;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getDes() {
        return mDes;
    }

    @Override
    public CandleEntry copy() {
        return new CandleEntry(getX(), mShadowHigh, mShadowLow, mOpen, mClose,
                mKlineColor, mIconPrice, mDes, mIconName, getData());
    }
}
