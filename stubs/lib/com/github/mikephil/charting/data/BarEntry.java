// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

/**
 * A bar. Fork: barColor picks the bar's colour from its data set: above 0 the increasing colour,
 * below 0 the decreasing colour, 0 the neutral colour.
 */
public class BarEntry extends Entry {

    private float barColor = 0f;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float y, Object data, float barColor) {
        super(x, y, data);
        this.barColor = barColor;
    }

    public float getBarColor() {
        return barColor;
    }

    public void setBarColor(float barColor) {
        this.barColor = barColor;
    }

    @Override
    public BarEntry copy() {
        return new BarEntry(getX(), getY(), getData(), barColor);
    }
}
