/*
 * Smooths closes per bar. The first days-1 values are the raw closes; after that, each value is
 * old * (days - 1) / days + close / days, seeded by the raw close of bar days - 2.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class SMAEntity {

    private ArrayList<Float> SMAs = new ArrayList<Float>();

    public SMAEntity(ArrayList<KlineQuote> values, int days) {
        this(values, days, Float.NaN);
    }

    public SMAEntity(ArrayList<KlineQuote> values, int days, float def) {
        if (values != null && values.size() > 0) {
            float result = 0;
            for (int i = 0; i < values.size(); i++) {

                if (i >= days - 1) {

                    result = getSMA(result, values.get(i).getClPri(), days, 1);

                } else {
                    result = values.get(i).getClPri();
                }


                SMAs.add(result);
            }

        }
    }

    public ArrayList<Float> getSMAs() {
        return SMAs;
    }


    /**
     * Example: cycle 3, weight 1, old 9 and value 12 give 9 * 2 / 3 + 12 / 3 = 10.
     */
    public float getSMA(float old, float value, int cycle, int weight) {
        float n = weight;
        float m = cycle;
        return (old * (m - n) / m + value * n / m);
    }


}
