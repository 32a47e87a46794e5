/*
 * Computes RSI per bar from the days-bar window ending at it. a sums the close-to-close rises and
 * b sums the falls, and the result is a / (a + b) * 100. It is 100 when b is 0, and defualt, 100
 * unless given, for the first days-1 bars.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class RSIEntity {

    private ArrayList<Float> RSIs = new ArrayList<>();


    public RSIEntity(ArrayList<KlineQuote> values, int days) {
        this(values, days, 100.0F);
    }

    public RSIEntity(ArrayList<KlineQuote> values, int days, float defualt) {
        if (values != null && values.size() > 0) {
            float result = 0;
            for (int i = 0; i < values.size(); i++) {
                float a = 0;
                float b = 0;

                // days 0 gives a and b of 0, so every value is 100.
                if (days == 0) {
                    a = 0;
                    b = 0;
                } else {
                    Float[] results = getAAndB(i - days + 1, i, values);

                    a = results[0];
                    b = results[1];
                }

                result = 100;

                // Example: a 3 and b 1 give 75; b of 0 stays 100, which also avoids 0 / 0 when
                // nothing moves.
                if (b != 0) {
                    result = a / (a + b) * 100;
                }

                // This overrides the computed value for bars whose window is incomplete.
                if (i < days - 1) {
                    result = defualt;
                }

                RSIs.add(result);
            }
        }
    }

    /**
     * 返回 [a, b]，a 为区间内上涨幅度之和
     */
    private Float[] getAAndB(Integer n, Integer currentDay, ArrayList<KlineQuote> values) {
        // The start is clamped to 0, so early bars compare fewer closes.
        if (n < 0) n = 0;

        Float[] resut = new Float[2];

        float a = 0;
        float b = 0;

        // Each pair from start to end adds one difference, so a window of days bars yields days -
        // 1 differences.
        for (int i = n; i <= currentDay; i++) {
            if (i > n) {
                float add = values.get(i).getClPri() - values.get(i - 1).getClPri();
                if (add > 0) {
                    a += add;
                } else {
                    b -= add;
                }
                b = Math.abs(b);
            }
        }
        resut[0] = a;
        resut[1] = b;
        return resut;
    }

    public ArrayList<Float> getRSIs() {
        return RSIs;
    }
}
