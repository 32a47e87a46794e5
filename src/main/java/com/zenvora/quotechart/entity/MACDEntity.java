/*
 * Computes the DIF, DEA and MACD lines. Two EMAs of closes, with periods n and l, are seeded with
 * the first close. DIF is their difference, DEA is an EMA of DIF over s starting from 0, and MACD
 * is DIF - DEA. The values are built in local lists, then copied into the fields.
 */
package com.zenvora.quotechart.entity;

import com.zenvora.quotechart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class MACDEntity {

    private List<Float> DEAs = new ArrayList<>();

    private List<Float> DIFs = new ArrayList<>();

    private List<Float> MACDs = new ArrayList<>();


    public MACDEntity(List<KlineQuote> values, int n, int l, int s ) {
        List<Float> deaList = new ArrayList<>();
        List<Float> difList = new ArrayList<>();
        List<Float> macdList = new ArrayList<>();

        if (values != null && values.size() > 0) {

            float DIF = 0;
            float DEA = 0;

            float old_EMA12 = 0;
            float old_EMA26 = 0;


            for (int i = 0; i < values.size(); i++) {


                float closePri = values.get(i).getClPri();

                float EMA12 = 0;
                float EMA26 = 0;

                if (i == 0) {
                    EMA12 = closePri;
                    EMA26 = closePri;
                } else {

                    // getEMA receives twice the close and the period plus one, so the result is
                    // old * (p - 1) / (p + 1) + 2 * close / (p + 1). Example: n 12, old 10 and
                    // close 13 give 10 * 11 / 13 + 26 / 13 = 10.46.
                    EMA12 = getEMA(old_EMA12, 2 * closePri, n + 1);
                    EMA26 = getEMA(old_EMA26, 2 * closePri, l + 1);
                }

                old_EMA12 = EMA12;
                old_EMA26 = EMA26;


                DIF = EMA12 - EMA26;
                // At bar 0 both EMAs equal the close, so DIF, DEA and MACD all start at 0.
                DEA = getEMA(DEA, 2 * DIF, s + 1);
                float MACD = DIF - DEA;


                deaList.add(DEA);
                difList.add(DIF);
                macdList.add(MACD);

            }

            // The three local lists have the same length, since each loop pass adds one entry to
            // each.
            for (int i = 0; i < deaList.size(); i++) {
                this.DEAs.add(deaList.get(i));
                this.DIFs.add(difList.get(i) );
                this.MACDs.add(macdList.get(i));
            }

        }
    }


    /**
     * 计算EMA
     *
     * @param old
     *            前一周期的值
     * @param weighted
     *            当前值的两倍
     * @param cycle
     *            周期加一
     */
    private float getEMA(float old, float weighted, float cycle) {
        // y=2x/(1+freq)+y0*(freq-1)/(freq+1)
        return old * (1 - 2 / cycle) + weighted / cycle;
    }

    public List<Float> getDEA() {
        return DEAs;
    }

    public List<Float> getDIF() {
        return DIFs;
    }

    public List<Float> getMACD() {
        return MACDs;
    }
}
