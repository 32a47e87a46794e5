/*
 * Computes an exponential moving average of closes with smoothing 2 / (days + 1), seeded with the
 * first close; it gives one value per bar and an empty list for null or empty input.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class EXPMAEntity {

    private ArrayList<Float> EXPMAs = new ArrayList<Float>();

    public EXPMAEntity(ArrayList<KlineQuote> values, int days) {
        float smooth = 2f / (days + 1);

        if (values != null && values.size() > 0) {
            float ysd = 0;
            for (int i = 0; i < values.size(); i++) {

                if (i == 0) {
                    ysd = values.get(i).getClPri();
                } else {
                    // Example: days 3 gives smooth 0.5, so a previous 10 and a close of 12 give
                    // 11.
                    ysd = values.get(i).getClPri() * smooth + (1 - smooth) * ysd;
                }
                EXPMAs.add(ysd);
            }
        }
    }

    public ArrayList<Float> getEXPMAs() {
        return EXPMAs;
    }
}
