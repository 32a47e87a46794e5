/*
 * Computes the simple moving average of closes over days bars, with def for bars whose window is
 * incomplete. Its getSum also serves BIASEntity.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

public class KMAEntity {

    private ArrayList<Float> MAs = new ArrayList<>();

    public KMAEntity(ArrayList<KlineQuote> values, int days) {
        this(values, days, Float.NaN);
    }

    public KMAEntity(ArrayList<KlineQuote> values, int days, float def) {
        if (values != null && values.size() > 0) {
            float result = 0;
            for (int i = 0; i < values.size(); i++) {

                if (i < days - 1) {
                    result = def;
                } else {
                    // Example: days 3 at i 4 sums the closes at indices 2 to 4 and divides by 3.
                    result = getSum(i - days + 1, i, values) / days;
                }
                MAs.add(result);
            }
        }
    }

    /**
     * Sums closes from start to end inclusive; the caller must keep start at 0 or more and end
     * below the size.
     */
    public static float getSum(Integer start, Integer end, ArrayList<KlineQuote> data) {
        float sum = 0;
        for (int i = start; i <= end; i++) {
            sum += data.get(i).getClPri();
        }
        return sum;
    }

    /**
     * 获取前N天的平均数
     */
    public static float getLastMA(ArrayList<KlineQuote> girdBeans, int days) {
        // Gives NaN for a null or empty list or fewer than days bars; otherwise the mean of the
        // last days closes, e.g. indices 2 to 4 for 5 bars and days 3.
        float lastAverage = Float.NaN;
        if (girdBeans != null && girdBeans.size() > 0) {
            float result = Float.NaN;

            int end = girdBeans.size() - 1;
            if (girdBeans.size() >= days) {
                result = KMAEntity.getSum(end - days + 1, end, girdBeans) / days;
            }
            lastAverage = result;
        }
        return lastAverage;
    }

    public ArrayList<Float> getMAs() {
        return MAs;
    }

}
