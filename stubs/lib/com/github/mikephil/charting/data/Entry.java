// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A point of a data set: x and y, with optional data and icon. */
public class Entry extends BaseEntry {

    private float x = 0f;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public Entry(float x, float y, Object data) {
        super(y, data);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon) {
        super(y, icon);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon, Object data) {
        super(y, icon, data);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public Entry copy() {
        return new Entry(x, getY(), getData());
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
