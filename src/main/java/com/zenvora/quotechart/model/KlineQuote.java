/*
 * Serializable candlestick bar that carries prices, volume, display flags and attached indicator
 * results for one period. Most members are plain accessors; the logic lies in turning live Quote
 * ticks into bar values. applyQuote overwrites the price and volume fields from one tick, while
 * combineQuote merges ticks into a running bar: its first call seeds from an existing bar through
 * initCombineQuote, and later calls only widen the high and low and replace the rest. KlTm is held
 * in seconds, and every time getter multiplies it by 1000 to get milliseconds before formatting.
 */
package com.zenvora.quotechart.model;

import com.blankj.utilcode.util.TimeUtils;
import com.garviria.qxtquote.bean.Quote;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;


public class KlineQuote implements Serializable
{
    /**
     * Set only by initCombineQuote to the seed bar's KlTm, while KlTm itself moves to each tick's
     * update time.
     */
    private long cacheKlTm;

    /**
     * Bar time in seconds; each formatting getter multiplies it by 1000 to reach the milliseconds
     * TimeUtils expects.
     */
    private long KlTm;

    private float OpPri;

    private float HiPri;

    private float LoPri;

    private float ClPri;

    private float PreClPri;

    private float PreSePri;

    private long Vol;

    private float curVol;

    private float Tuov;

    private float AvPri;

    private String TrdDy;

    private long OpInt;

    private float percent;

    public long getCacheKlTm() {
        return cacheKlTm;
    }

    public void setCacheKlTm(long cacheKlTm) {
        this.cacheKlTm = cacheKlTm;
    }

    public float getCurVol() {
        return curVol;
    }

    public void setCurVol(float curVol) {
        this.curVol = curVol;
    }

    public float getPreSePri() {
        return PreSePri;
    }

    public void setPreSePri(float preSePri) {
        PreSePri = preSePri;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getKlTm() {
        return KlTm;
    }

    /**
     * Hour and minute only, in the default time zone; a KlTm of 3600 gives "01:00" under UTC.
     */
    public String getAvgTime() {
        return TimeUtils
                .millis2String(KlTm * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }

    public String getKlineTime() {
        // Uses the default TimeUtils pattern; toString prints this form.
        return TimeUtils.millis2String(KlTm * 1000);
    }

    public String getKlineAxisTime() {
        // Date only; a KlTm of 86400 gives "1970-01-02" under UTC.
        return TimeUtils
                .millis2String(KlTm * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    public String getKlineAxisDayTime() {
        return TimeUtils.millis2String(KlTm * 1000,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    public String getDayTime() {
        // Month and day without a year, so bars exactly a year apart format the same.
        return TimeUtils
                .millis2String(KlTm * 1000, new SimpleDateFormat("MM-dd", Locale.getDefault()));
    }

    public void setKlTm(long klTm) {
        KlTm = klTm;
    }

    public float getOpPri() {
        return OpPri;
    }

    public void setOpPri(float opPri) {
        OpPri = opPri;
    }

    public float getHiPri() {
        return HiPri;
    }

    public void setHiPri(float hiPri) {
        HiPri = hiPri;
    }

    public float getLoPri() {
        return LoPri;
    }

    public void setLoPri(float loPri) {
        LoPri = loPri;
    }

    public float getClPri() {
        return ClPri;
    }

    public void setClPri(float clPri) {
        ClPri = clPri;
    }


    public long getVol() {
        return Vol;
    }

    public void setVol(long vol) {
        Vol = vol;
    }

    public float getBarColor() {
        return barColor;
    }

    public void setBarColor(float barColor) {
        this.barColor = barColor;
    }

    public float getTuov() {
        return Tuov;
    }

    public void setTuov(float tuov) {
        Tuov = tuov;
    }

    public float getAvPri() {
        return AvPri;
    }

    public void setAvPri(float avPri) {
        AvPri = avPri;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public void setTrdDy(String trdDy) {
        TrdDy = trdDy;
    }

    public float getPreClPri() {
        return PreClPri;
    }

    public void setPreClPri(float preClPri) {
        PreClPri = preClPri;
    }

    public long getOpInt() {
        return OpInt;
    }

    public void setOpInt(long opInt) {
        OpInt = opInt;
    }

    private float volume;

    private float time;

    private int hold;
    private int cmd;
    private int ddf;
    private int kdf;

    private float barColor;


    private int text;

    private boolean showGoldNineTurn;
    /**
     * Set to true only in initCombineQuote and never cleared in this class, so only the first
     * combineQuote call on an instance reads the seed bar.
     */
    private boolean isInit;

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getHold() {
        return hold;
    }

    public void setHold(int hold) {
        this.hold = hold;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getDdf() {
        return ddf;
    }

    public void setDdf(int ddf) {
        this.ddf = ddf;
    }

    public int getKdf() {
        return kdf;
    }

    public void setKdf(int kdf) {
        this.kdf = kdf;
    }


    public boolean isShowGoldNineTurn() {
        return showGoldNineTurn;
    }

    public void setShowGoldNineTurn(boolean showGoldNineTurn) {
        this.showGoldNineTurn = showGoldNineTurn;
    }


    private double l1;
    private double l2;
    private double l3;
    private double l4;
    private double l5;

    public double getL1() {
        return l1;
    }

    public void setL1(double l1) {
        this.l1 = l1;
    }

    public double getL2() {
        return l2;
    }

    public void setL2(double l2) {
        this.l2 = l2;
    }

    public double getL3() {
        return l3;
    }

    public void setL3(double l3) {
        this.l3 = l3;
    }

    public double getL4() {
        return l4;
    }

    public void setL4(double l4) {
        this.l4 = l4;
    }

    public double getL5() {
        return l5;
    }

    public void setL5(double l5) {
        this.l5 = l5;
    }

    private MaData maData;




    private FxsqData fxsqData;

    private BollData bollData;

    private MacdData macdData;

    private KdjData kdjData;

    private RsiData rsiData;

    private BiasData biasData;

    private CciData cciData;
    private double position;

    private StrategySignalChart strategySignalChart;
    private String des;
    private String icon;

    private ArrayList<KlineQuoteRangeData> main;
    private ArrayList<KlineQuoteRangeData> sub;
    private ArrayList<ArrayList<KlineQuoteRangeData>> subs;

    private ThreeLockBean threeLock;

    public String getKlineColor() {
        return klineColor;
    }

    public void setKlineColor(String klineColor) {
        this.klineColor = klineColor;
    }

    private String klineColor;


    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public StrategySignalChart getStrategySignalChart() {
        return strategySignalChart;
    }

    public void setStrategySignalChart(StrategySignalChart strategySignalChart) {
        this.strategySignalChart = strategySignalChart;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<KlineQuoteRangeData> getMain() {
        return main;
    }

    public void setMain(ArrayList<KlineQuoteRangeData> main) {
        this.main = main;
    }

    public ArrayList<KlineQuoteRangeData> getSub() {
        return sub;
    }

    public void setSub(ArrayList<KlineQuoteRangeData> sub) {
        this.sub = sub;
    }

    public ArrayList<ArrayList<KlineQuoteRangeData>> getSubs() {
        return subs;
    }

    public void setSubs(ArrayList<ArrayList<KlineQuoteRangeData>> subs) {
        this.subs = subs;
    }

    public ThreeLockBean getThreeLock() {
        return threeLock;
    }

    public void setThreeLock(ThreeLockBean threeLock) {
        this.threeLock = threeLock;
    }

    public MaData getMaData() {
        return maData;
    }

    public void setMaData(MaData maData) {
        this.maData = maData;
    }


    public FxsqData getFxsqData() {
        return fxsqData;
    }

    public void setFxsqData(FxsqData fxsqData) {
        this.fxsqData = fxsqData;
    }


    public BollData getBollData() {
        return bollData;
    }

    public void setBollData(BollData bollData) {
        this.bollData = bollData;
    }

    public MacdData getMacdData() {
        return macdData;
    }

    public void setMacdData(MacdData macdData) {
        this.macdData = macdData;
    }

    public KdjData getKdjData() {
        return kdjData;
    }

    public void setKdjData(KdjData kdjData) {
        this.kdjData = kdjData;
    }

    public RsiData getRsiData() {
        return rsiData;
    }

    public void setRsiData(RsiData rsiData) {
        this.rsiData = rsiData;
    }

    public BiasData getBiasData() {
        return biasData;
    }

    public void setBiasData(BiasData biasData) {
        this.biasData = biasData;
    }

    public CciData getCciData() {
        return cciData;
    }

    public void setCciData(CciData cciData) {
        this.cciData = cciData;
    }

    /**
     * Overwrites open, high, low, close, volume, turnover, average, trading day, previous close
     * and open interest from one tick, converting the prices to float; the close comes from the
     * last price. PreSePri, curVol, text and indicator data keep their values.
     */
    public void applyQuote(Quote quote) {
        // KlTm takes the tick's update time, so the bar's time follows the latest quote.
        KlTm = quote.getUpdTm();
        OpPri = (float)quote.getOpPri();
        HiPri = (float)quote.getHiPri();
        LoPri = (float)quote.getLoPri();
        ClPri = (float)quote.getLsPri();
        Vol = quote.getVol();
        Tuov = (float)quote.getTuov();
        AvPri = (float)quote.getAvPri();
        TrdDy = quote.getTrdDy();
        PreClPri = (float)quote.getPreClPri();
        OpInt = quote.getOpInt();
    }

    /**
     * Merges one tick into the running bar. Before initialization it delegates to initCombineQuote
     * with klineQuote as the seed; after that, klineQuote is ignored. Example: high 10.5, low 10.0
     * and a tick at 10.8 give high 10.8, low 10.0 and close 10.8, with the open unchanged. Volume,
     * turnover and the other tick fields are replaced, not summed.
     */
    public void combineQuote(Quote quote, KlineQuote klineQuote){
        if(!isInit){
            initCombineQuote(quote, klineQuote);
        }else {
            KlTm = quote.getUpdTm();
            float price = (float)quote.getLsPri();
            // Only widens the range: a tick between low and high leaves both unchanged.
            if(HiPri < price){
                HiPri = price;
            }
            if(LoPri > price){
                LoPri = price;
            }
            ClPri = price;
            Vol = quote.getVol();
            Tuov = (float)quote.getTuov();
            AvPri = (float)quote.getAvPri();
            TrdDy = quote.getTrdDy();
            PreClPri = (float)quote.getPreClPri();
            OpInt = quote.getOpInt();
        }
    }

    /**
     * Seeds the merged bar. The open, text and nine-turn flag come from klineQuote, and high and
     * low are the bar's values widened to include the tick price. The rest comes from the tick.
     * Example: seed high 10.5, low 10.0 and a tick at 9.8 give high 10.5, low 9.8 and close 9.8.
     * Calling it directly re-seeds an instance that is already initialized.
     */
    public void initCombineQuote( Quote quote, KlineQuote klineQuote){
        // The flag is set here, so every later combineQuote call takes the incremental branch.
        isInit = true;

        cacheKlTm = klineQuote.getKlTm();
        KlTm = quote.getUpdTm();

        float price = (float)quote.getLsPri();

        if(klineQuote.getHiPri() < price){
            HiPri = price;
        }else {
            HiPri = klineQuote.getHiPri();
        }
        if(klineQuote.getLoPri() > price){
            LoPri = price;
        }else {
            LoPri = klineQuote.getLoPri();
        }
        // No tick ever writes the open during merging, so it stays the seed bar's for every later
        // merge.
        OpPri = klineQuote.getOpPri();

        ClPri = price;

        Vol = quote.getVol();
        Tuov = (float)quote.getTuov();
        AvPri = (float)quote.getAvPri();
        TrdDy = quote.getTrdDy();
        PreClPri = (float)quote.getPreClPri();
        OpInt = quote.getOpInt();

        text = klineQuote.getText();
        showGoldNineTurn = klineQuote.isShowGoldNineTurn();
    }



    /**
     * Prints the formatted bar time rather than the raw seconds, plus prices, open interest and
     * display flags; volume and indicator data are left out.
     */
    @Override
    public String toString() {
        return "KlineData : { KlTm :" + getKlineTime() + " OpPri :" + OpPri +  " HiPri :"
                + HiPri + " LoPri :" + LoPri + " ClPri :" + ClPri+ " PreClPri :"
                + PreClPri+ " OpInt :" + OpInt+ " Text :" + text + " showGoldNineTurn :" + showGoldNineTurn +"}";
    }
}
