// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/** Formats axis values with a fixed number of decimals. */
public class DefaultAxisValueFormatter implements IAxisValueFormatter {

    protected DecimalFormat mFormat;
    protected int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }

    public int getDecimalDigits() {
        return digits;
    }
}
