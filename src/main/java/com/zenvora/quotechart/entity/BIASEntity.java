/*
 * Computes the bias of each bar: the percent by which its close sits above or below the mean close
 * of the days bars ending at it, with def for bars whose window is incomplete.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class BIASEntity {

    private ArrayList<Float> bias = new ArrayList<>();

    public BIASEntity(ArrayList<KlineQuote> values, int days) {
        this(values, days,Float.NaN);
    }

    /**
     * A null or empty list leaves the result empty; otherwise there is one value per bar.
     */
    public BIASEntity(ArrayList<KlineQuote> values, int days, float def) {
        if (values != null && values.size() > 0) {
            float result = 0;
            for (int i = 0; i < values.size(); i++) {

                // Example: with days 5, indices 0 to 3 get def; a close of 11 over an average of
                // 10 gives (11 - 10) / 10 * 100 = 10.
                if (i < days - 1) {
                    result = def;
                } else {
                    // The average covers the days closes ending at i. For example, days 6 at i 5
                    // averages indices 0 to 5.
                    result = (values.get(i).getClPri() - KMAEntity.getSum(i - days + 1, i, values) / days) / (KMAEntity.getSum(i - days + 1, i, values) / days) * 100;
                }
                bias.add(result);
            }
        }
    }

    public ArrayList<Float> getBIASs() {
        return bias;
    }
}
