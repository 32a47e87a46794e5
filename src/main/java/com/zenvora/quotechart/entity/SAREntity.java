/*
 * Scans the bars, keeping in s the largest volume seen and in maxV its index. Whenever that index
 * falls exactly days bars behind the current bar, both are reset and rebuilt from the days - 1
 * bars before it.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class SAREntity {


    public SAREntity(ArrayList<KlineQuote> values, int days) {
       this( values,  days, Float.NaN);
    }

    /**
     * values must not be null, because size() is called on it without a check.
     */
    public SAREntity(ArrayList<KlineQuote> values, int days, float def) {
        float s = 0.0f;
        int maxV = 0;
        for (int i = 0; i < values.size(); i++) {


            // Example: days 5 at i 5 with maxV 0 rescans indices 1 to 4; bar i itself is not
            // included.
            if (i - maxV == days) {
                s = 0.0f;
                maxV = 0;

                for (int f = i - days + 1; f < i; f++) {
                    float closePri = values.get(f).getClPri();
                    // Each volume is truncated to an int before it is compared, and with s
                    // starting at 0, a bar with zero volume never becomes maxV.
                    int volume = (int) values.get(f).getVolume();
                    float s0 = volume;
                    if (s0 > s) {
                        s = s0;
                        maxV = f;
                    }
                }
                for (int f = i ; f < maxV; f++) {
                }
            } else {

                float closePri = values.get(i).getClPri();
                int volume = (int) values.get(i).getVolume();
                float s0 = volume;
                if (s0 > s) {
                    s = s0;
                    maxV = i;
                }

            }

            if (i <= days - 1) {

                if (i == days - 1) {
                    for (int f = i; f < maxV; f++) {
                    }
                }

            }

        }

        for (; maxV < values.size(); maxV++) {
        }

    }
}
