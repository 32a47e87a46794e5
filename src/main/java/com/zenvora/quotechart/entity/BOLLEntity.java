package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;

/**
 * Bollinger bands of the closes: the middle band is the n-bar moving average, the upper and
 * lower bands lie two (population) standard deviations of those n closes above and below it. The
 * first n-1 positions hold NaN because the window is not yet full.
 */
public class BOLLEntity {

    private ArrayList<Float> UPs = new ArrayList<>();
    private ArrayList<Float> MBs = new ArrayList<>();
    private ArrayList<Float> DNs = new ArrayList<>();

    public BOLLEntity(ArrayList<KlineQuote> values, int n) {
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (i < n - 1) {
                    MBs.add(Float.NaN);
                    UPs.add(Float.NaN);
                    DNs.add(Float.NaN);
                } else {
                    float mb = KMAEntity.getSum(i - n + 1, i, values) / n;
                    float squares = 0;
                    for (int j = i - n + 1; j <= i; j++) {
                        float d = values.get(j).getClPri() - mb;
                        squares += d * d;
                    }
                    float md = (float) Math.sqrt(squares / n);
                    MBs.add(mb);
                    UPs.add(mb + 2 * md);
                    DNs.add(mb - 2 * md);
                }
            }
        }
    }

    public ArrayList<Float> getUPs() {
        return UPs;
    }

    public ArrayList<Float> getMBs() {
        return MBs;
    }

    public ArrayList<Float> getDNs() {
        return DNs;
    }
}
