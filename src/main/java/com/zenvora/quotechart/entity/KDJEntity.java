/*
 * Computes the KDJ lines for each bar. RSV places the close within a high/low range, K and D
 * smooth it starting from 50 with weights 1/k and 1/d, and J = 3K - 2D is clamped to 0 to 100. The
 * range covers every bar so far when n is 0 and otherwise the last n bars through
 * getHighAndLowByK. The lists are built in locals and then copied into the fields.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {

    private ArrayList<Float> Ks = new ArrayList<>();

    private ArrayList<Float> Ds = new ArrayList<>();

    private ArrayList<Float> Js = new ArrayList<>();

    /**
     * @param values K线数据
     * @param n      0表示表示使用无限期
     * @param k      K 值平滑周期
     * @param d      D 值平滑周期
     */
    public KDJEntity(List<KlineQuote> values, int n, int k, int d) {
        //n表示几天的

        //k 是占1/k
        //d 是占1/d
        ArrayList<Float> Ks = new ArrayList<Float>();
        ArrayList<Float> Ds = new ArrayList<Float>();
        ArrayList<Float> Js = new ArrayList<Float>();


        float HHV = 0;
        float LLV = 0;
        if (values != null && values.size() > 0) {

            // The range starts from the first bar and is not updated at i 0, so bar 0's RSV uses
            // only its own high and low.
            KlineQuote first = values.get(0);
            //过去0到目前的最大高Price，和最小低Price
            HHV = first.getHiPri();
            LLV = first.getLoPri();

            float K = 50;
            float D = 50;
            float J;

            for (int i = 0; i < values.size(); i++) {
                KlineQuote bar = values.get(i);
                float C = bar.getClPri();

                //如果n==0,无限期
                if (i > 0) {//判断确定大小

                    if (n == 0) {
                        if (HHV <= bar.getHiPri()) {
                            HHV = bar.getHiPri();
                        }
                        if (LLV >= bar.getLoPri()) {
                            LLV = bar.getLoPri();
                        }
                    } else {//n天内的最大数是多少，最小是多少
                        // With a nonzero n, values must be an ArrayList, because of this cast.
                        Float[] highLow = getHighAndLowByK(i - n + 1, i, (ArrayList<KlineQuote>) values);
                        HHV = highLow[0];
                        LLV = highLow[1];
                    }
                }

                float RSV = 0;

                // A flat range gives RSV 0 instead of a division by zero. Example: low 8, high 12
                // and close 11 give (11 - 8) / 4 * 100 = 75.
                RSV = HHV != LLV ? ((C - LLV) / (HHV - LLV)) * 100 : 0;

                // Example with k 3 and d 3: K = 50 * 2 / 3 + 75 / 3 = 58.33, D = 50 * 2 / 3 +
                // 58.33 / 3 = 52.78, J = 175 - 105.56 = 69.44.
                K = K * (k - 1) / k + RSV / k;
                D = D * (d - 1) / d + K / d;
                J = 3 * K - 2 * D;
                J = J < 0 ? 0 : J;
                J = J > 100 ? 100 : J;


                Ks.add(K);
                Ds.add(D);
                Js.add(J);

            }

            // Ks, Ds and Js here are the local lists, which shadow the fields, so this. is needed
            // to fill the lists that the getters return.
            for (int i = 0; i < Ks.size(); i++) {
                this.Ks.add(Ks.get(i));
                this.Ds.add(Ds.get(i));
                this.Js.add(Js.get(i));
            }
        }
    }

    /**
     * The start is clamped to 0, so early bars use a shorter window; both ends are inclusive, and
     * the result is [high, low].
     */
    private Float[] getHighAndLowByK(Integer start, Integer currentDay, ArrayList<KlineQuote> values) {
        if (start < 0) start = 0;
        KlineQuote first = values.get(start);
        float high = first.getHiPri();
        float low = first.getLoPri();

        Float[] result = new Float[2];

        for (int i = start; i <= currentDay; i++) {
            KlineQuote windowBar = values.get(i);
            high = high > windowBar.getHiPri() ? high : windowBar.getHiPri();
            low = low < windowBar.getLoPri() ? low : windowBar.getLoPri();
        }
        result[0] = high;
        result[1] = low;
        return result;
    }

    public ArrayList<Float> getK() {
        return Ks;
    }

    public ArrayList<Float> getD() {
        return Ds;
    }

    public ArrayList<Float> getJ() {
        return Js;
    }


}
