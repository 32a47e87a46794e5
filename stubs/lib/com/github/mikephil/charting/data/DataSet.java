// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Entries sorted by x, with their x and y bounds. */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    protected List<T> mValues = null;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    public DataSet(List<T> values, String label) {
        super(label);
        this.mValues = values;
        if (mValues == null) {
            mValues = new ArrayList<T>();
        }
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        if (mValues == null || mValues.isEmpty()) {
            return;
        }
        for (T e : mValues) {
            calcMinMax(e);
        }
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        if (mValues == null || mValues.isEmpty()) {
            return;
        }
        int indexFrom = getEntryIndex(fromX, Float.NaN, Rounding.DOWN);
        int indexTo = getEntryIndex(toX, Float.NaN, Rounding.UP);
        for (int i = indexFrom; i <= indexTo; i++) {
            calcMinMaxY(mValues.get(i));
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) {
            return;
        }
        calcMinMaxX(e);
        calcMinMaxY(e);
    }

    protected void calcMinMaxX(T e) {
        if (e.getX() < mXMin) {
            mXMin = e.getX();
        }
        if (e.getX() > mXMax) {
            mXMax = e.getX();
        }
    }

    protected void calcMinMaxY(T e) {
        if (e.getY() < mYMin) {
            mYMin = e.getY();
        }
        if (e.getY() > mYMax) {
            mYMax = e.getY();
        }
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    public List<T> getValues() {
        return mValues;
    }

    /** Replaces the entries and recomputes the bounds. */
    public void setValues(List<T> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        if (mValues == null) {
            mValues = new ArrayList<T>();
        }
        calcMinMax(e);
        return mValues.add(e);
    }

    @Override
    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getEntryIndex(T e) {
        return mValues.indexOf(e);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        if (index > -1) {
            return mValues.get(index);
        }
        return null;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * Index of the entry whose x is nearest to xValue (UP: the nearest at or after it, DOWN: at or
     * before it, where there is one); among entries with that x, the one whose y is nearest to
     * closestToY (unless NaN). -1 when there are no entries.
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mValues == null || mValues.isEmpty()) {
            return -1;
        }
        int size = mValues.size();
        int low = 0;
        int high = size - 1;
        while (low < high) {
            int m = (low + high) / 2;
            float d1 = mValues.get(m).getX() - xValue;
            float d2 = mValues.get(m + 1).getX() - xValue;
            if (Math.abs(d2) < Math.abs(d1)) {
                low = m + 1;
            } else if (Math.abs(d1) < Math.abs(d2)) {
                high = m;
            } else if (d1 >= 0f) {
                high = m;
            } else if (d2 < 0f) {
                low = m + 1;
            } else {
                high = m;
            }
        }
        int closest = high;
        float closestX = mValues.get(closest).getX();
        if (rounding == Rounding.UP) {
            if (closestX < xValue && closest < size - 1) {
                closest++;
            }
        } else if (rounding == Rounding.DOWN) {
            if (closestX > xValue && closest > 0) {
                closest--;
            }
        }
        if (!Float.isNaN(closestToY)) {
            closestX = mValues.get(closest).getX();
            while (closest > 0 && mValues.get(closest - 1).getX() == closestX) {
                closest--;
            }
            float closestYValue = mValues.get(closest).getY();
            int closestYIndex = closest;
            while (++closest < size) {
                T e = mValues.get(closest);
                if (e.getX() != closestX) {
                    break;
                }
                if (Math.abs(e.getY() - closestToY) < Math.abs(closestYValue - closestToY)) {
                    closestYValue = e.getY();
                    closestYIndex = closest;
                }
            }
            closest = closestYIndex;
        }
        return closest;
    }

    /** All entries whose x equals xValue. */
    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<T>();
        int index = getEntryIndex(xValue, Float.NaN, Rounding.CLOSEST);
        if (index < 0 || mValues.get(index).getX() != xValue) {
            return entries;
        }
        while (index > 0 && mValues.get(index - 1).getX() == xValue) {
            index--;
        }
        for (int i = index; i < mValues.size(); i++) {
            T e = mValues.get(i);
            if (e.getX() != xValue) {
                break;
            }
            entries.add(e);
        }
        return entries;
    }

    @Override
    public String toString() {
        // The text here gives only the label and the entry count; the library's DataSet also
        // appends every entry's own text after a line break.
        return "DataSet, label: " + getLabel() + ", entries: " + mValues.size();
    }
}
