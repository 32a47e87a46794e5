/*
 * Computes a CCI-style value per bar from the typical price (high + low + close) / 3. The value is
 * the gap between that price and its days-bar mean, divided by 0.015 times a running deviation
 * that getSMA smooths with weight 1/days.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class CCIEntity {

    private ArrayList<Float> CCIs = new ArrayList<>();

    public CCIEntity(ArrayList<KlineQuote> values, int days) {
       this( values,days ,Float.NaN);
    }


    public CCIEntity(List<KlineQuote> values, int days ,float def) {
        if (values != null && values.size() > 0) {
            float result = 0;

            float desMAMT_i = 0;

            for (int i = 0; i < values.size(); i++) {
                float TYP = (values.get(i).getHiPri() + values.get(i).getLoPri() + values.get(i).getClPri()) / 3;

                float MA_TP = 0;
                float MA_MT = 0;

                if (i >= days - 1) {
                    MA_TP = getSum(i - days + 1, i, values) / days;

                    MA_MT = Math.abs(TYP - MA_TP);

                    // The first smoothing step starts from |TYP| of the previous bar, set in the
                    // else branch below.
                    desMAMT_i = getSMA(desMAMT_i, MA_MT, days);
                } else {
                    desMAMT_i = Math.abs(TYP);

                    // With the default NaN, early entries come out NaN because TYP - MA_TP is NaN.
                    MA_TP = def;
                }

                // In float math a zero deviation yields infinity or NaN instead of throwing.
                result = (float) ((TYP - MA_TP) / (0.015 * desMAMT_i));

                CCIs.add(result);
            }

        }
    }

    /**
     * Sums typical prices, not closes, over start to end inclusive.
     */
    private static float getSum(Integer start, Integer end, List<KlineQuote> data) {
        float sum = 0;
        for (int i = start; i <= end; i++) {
            sum = sum + (data.get(i).getHiPri() + data.get(i).getLoPri() + data.get(i).getClPri()) / 3;
        }
        return sum;
    }

    public ArrayList<Float> getCCIs() {
        return CCIs;
    }


    /**
     * Example: cycle 3, old 6, value 3 gives 6 * 2 / 3 + 3 / 3 = 5.
     */
    private static float getSMA(float old, float value, int cycle) {
        float n = 1;
        float m = cycle;
        return old * (m - n) / m + value * n / m;
    }

}
