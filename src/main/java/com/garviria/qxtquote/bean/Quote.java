/*
 * Holds one instrument's market snapshot: trading-day prices, volumes, open interest, limit prices
 * and the bid/ask depth lists, with plain getters and setters. apply merges a newer snapshot into
 * this object in place. It rejects a null or older patch by UpdTm, requires both quotes to carry
 * the same Inst, copies every field across and remembers the accepted patch for getPatchQuote.
 * equals and hashCode depend only on Inst, so one instrument maps to one entry in sets and maps
 * regardless of its prices. Category keeps such a Quote through setQuote.
 */
package com.garviria.qxtquote.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快照行情
 */
public class Quote implements Serializable {
    /**
     * 合约代码
     */
    private String Inst;
    /**
     * 合约名称
     */
    private String Name;
    /**
     * 交易日
     */
    private String TrdDy;
    /**
     * 服务器上的更新时间(毫秒时间戳)
     */
    private long UpdTm;
    /**
     * 当日数量累计成交量
     */
    private long Vol;
    /**
     * 当日收盘时成交额
     */
    private double Tuov;
    /**
     * 当日价格加权平均价
     */
    private double AvPri;
    /**
     * 当日开盘
     */
    private double OpPri;
    /**
     * 当日最高
     */
    private double HiPri;
    /**
     * 当日最低
     */
    private double LoPri;
    /**
     * 最新成交价
     */
    private double LsPri;
    /**
     * 上一交易日收盘价
     */
    private double PreClPri;
    /**
     * 当日收盘价
     */
    private double ClPri;
    /**
     * 上一交易日结算价
     */
    private double PreSePri;
    /**
     * 当日结算价
     */
    private double SePri;
    /**
     * 本档买价(买一价)[各档价格]
     */
    private ArrayList<Double> BP;
    /**
     * 本档买量(买一量)[各档数量]
     */
    private ArrayList<Integer> BV;
    /**
     * 本档卖价(卖一价)[各档价格]
     */
    private ArrayList<Double> SP;
    /**
     * 本档卖量(卖一量)[各档数量]
     */
    private ArrayList<Integer> SV;
    /**
     * 当日最高限价
     */
    private double UpLiPrice;
    /**
     * 当日最低限价
     */
    private double LoLiPrice;
    /**
     * 昨持仓量
     */
    private long PreOpInt;
    /**
     * 当前持仓量
     */
    private long OpInt;
    /**
     * 涨跌(相较昨结)
     */
    private double RiseFall;
    /**
     * 涨速(五分钟均价涨幅)
     */
    private double SA;
    /**
     * 状态 1正常交易期2 文字判断，如休市3交易所闭市4 为清算5 休息
     */
    private String Status;
    /**
     * 档位数
     */
    private int PriceLevel;
    /**
     * 现量(增量)
     */
    private int CurVol;
    /**
     * 持仓量增减 (增量)
     */
    private int OpIntDif;
    /**
     * 备注信息
     */
    private String Remark;
    /**
     * Starts as this object itself and, after each successful apply, points to the last accepted
     * patch, so getPatchQuote returns this until the first merge.
     */
    private Quote patchQuote = this;

    /**
     * 合约代码
     */
    public String getInst() {
        return Inst;
    }

    public void setInst(String inst) {
        Inst = inst;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public void setTrdDy(String trdDy) {
        TrdDy = trdDy;
    }

    public long getUpdTm() {
        return UpdTm;
    }

    public void setUpdTm(long updTm) {
        UpdTm = updTm;
    }

    public long getVol() {
        return Vol;
    }

    public void setVol(long vol) {
        Vol = vol;
    }

    public double getTuov() {
        return Tuov;
    }

    public void setTuov(double tuov) {
        Tuov = tuov;
    }

    public double getAvPri() {
        return AvPri;
    }

    public void setAvPri(double avPri) {
        AvPri = avPri;
    }

    public double getOpPri() {
        return OpPri;
    }

    public void setOpPri(double opPri) {
        OpPri = opPri;
    }

    public double getHiPri() {
        return HiPri;
    }

    public void setHiPri(double hiPri) {
        HiPri = hiPri;
    }

    public double getLoPri() {
        return LoPri;
    }

    public void setLoPri(double loPri) {
        LoPri = loPri;
    }

    public double getLsPri() {
        return LsPri;
    }

    public void setLsPri(double lsPri) {
        LsPri = lsPri;
    }

    public double getPreClPri() {
        return PreClPri;
    }

    public void setPreClPri(double preClPri) {
        PreClPri = preClPri;
    }

    public double getClPri() {
        return ClPri;
    }

    public void setClPri(double clPri) {
        ClPri = clPri;
    }

    public double getPreSePri() {
        return PreSePri;
    }

    public void setPreSePri(double preSePri) {
        PreSePri = preSePri;
    }

    public double getSePri() {
        return SePri;
    }

    public void setSePri(double sePri) {
        SePri = sePri;
    }

    public ArrayList<Double> getBP() {
        return BP;
    }

    public void setBP(ArrayList<Double> BP) {
        this.BP = BP;
    }

    public ArrayList<Integer> getBV() {
        return BV;
    }

    public void setBV(ArrayList<Integer> BV) {
        this.BV = BV;
    }

    public ArrayList<Double> getSP() {
        return SP;
    }

    public void setSP(ArrayList<Double> SP) {
        this.SP = SP;
    }

    public ArrayList<Integer> getSV() {
        return SV;
    }

    public void setSV(ArrayList<Integer> SV) {
        this.SV = SV;
    }

    public double getUpLiPrice() {
        return UpLiPrice;
    }

    public void setUpLiPrice(double upLiPrice) {
        UpLiPrice = upLiPrice;
    }

    public double getLoLiPrice() {
        return LoLiPrice;
    }

    public void setLoLiPrice(double loLiPrice) {
        LoLiPrice = loLiPrice;
    }

    public long getPreOpInt() {
        return PreOpInt;
    }

    public void setPreOpInt(long preOpInt) {
        PreOpInt = preOpInt;
    }

    public long getOpInt() {
        return OpInt;
    }

    public void setOpInt(long opInt) {
        OpInt = opInt;
    }

    public double getRiseFall() {
        return RiseFall;
    }

    public void setRiseFall(double riseFall) {
        RiseFall = riseFall;
    }

    public double getSA() {
        return SA;
    }

    public void setSA(double SA) {
        this.SA = SA;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getPriceLevel() {
        return PriceLevel;
    }

    public void setPriceLevel(int priceLevel) {
        PriceLevel = priceLevel;
    }

    public int getCurVol() {
        return CurVol;
    }

    public void setCurVol(int curVol) {
        CurVol = curVol;
    }

    public int getOpIntDif() {
        return OpIntDif;
    }

    public void setOpIntDif(int opIntDif) {
        OpIntDif = opIntDif;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * A quote with a null Inst is invalid; calling apply on such a quote throws
     * NullPointerException at the code comparison, so check this first.
     */
    public boolean isValid() {
        return this.getInst() != null;
    }

    /**
     * 增量合并
     */
    public boolean apply(Quote patchStock) {
        // A null patch is rejected with false and leaves this quote untouched.
        if (patchStock == null) {
            return false;
        }
        Quote originalStock = this;
        // Only a strictly older UpdTm is dropped: with this quote at 1000, a patch at 999 returns
        // false, while a patch at 1000 or later is merged.
        if (patchStock.UpdTm < originalStock.UpdTm) {
            //旧数据覆盖新数据，丢弃patchStock
            return false;
        } else {
            // The code check runs only after the age check, so a stale patch for another
            // instrument returns false instead of throwing.
            String stockCode = originalStock.getInst();
            String newStockCode = patchStock.getInst();
            if (!stockCode.equals(newStockCode)) {
                throw new IllegalStateException("StockCode not equal, expect: " + stockCode + " ,actual: " + newStockCode);
            }
            // Every field is overwritten, not only the changed ones, so a null or zero in the
            // patch replaces the current value here. Inst is rewritten with the code it already
            // has.
            originalStock.Inst = patchStock.Inst;
            originalStock.Name = patchStock.Name;
            originalStock.TrdDy = patchStock.TrdDy;
            originalStock.UpdTm = patchStock.UpdTm;
            originalStock.Vol = patchStock.Vol;
            originalStock.Tuov = patchStock.Tuov;
            originalStock.AvPri = patchStock.AvPri;
            originalStock.OpPri = patchStock.OpPri;
            originalStock.HiPri = patchStock.HiPri;
            originalStock.LoPri = patchStock.LoPri;
            originalStock.LsPri = patchStock.LsPri;
            originalStock.PreClPri = patchStock.PreClPri;
            originalStock.ClPri = patchStock.ClPri;
            originalStock.PreSePri = patchStock.PreSePri;
            originalStock.SePri = patchStock.SePri;
            // The four depth lists are taken by reference, so this quote and the patch share them,
            // and a later change to either list shows in both.
            originalStock.BP = patchStock.BP;
            originalStock.BV = patchStock.BV;
            originalStock.SP = patchStock.SP;
            originalStock.SV = patchStock.SV;
            originalStock.UpLiPrice = patchStock.UpLiPrice;
            originalStock.LoLiPrice = patchStock.LoLiPrice;
            originalStock.PreOpInt = patchStock.PreOpInt;
            originalStock.OpInt = patchStock.OpInt;
            originalStock.RiseFall = patchStock.RiseFall;
            originalStock.SA = patchStock.SA;
            originalStock.Status = patchStock.Status;
            originalStock.PriceLevel = patchStock.PriceLevel;
            originalStock.CurVol = patchStock.CurVol;
            originalStock.OpIntDif = patchStock.OpIntDif;
            originalStock.Remark = patchStock.Remark;
            // Recorded only after the copy, so a rejected patch never becomes the value returned
            // by getPatchQuote.
            this.patchQuote = patchStock;
            return true;
        }
    }

    public Quote getPatchQuote() {
        return patchQuote;
    }

    @Override
    public final boolean equals(Object obj) {
        // The reference and null checks run before the cast; equals is final, so subclasses keep
        // this rule.
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Quote)) return false;

        Quote stock = (Quote) obj;
        String stockCode = this.getInst();
        String newStockCode = stock.getInst();
        // Follows the same rule as Category.equals: only Inst counts, two null codes are equal,
        // and prices, volumes and timestamps are ignored.
        return stockCode != null ? stockCode.equals(newStockCode) : newStockCode
                == null;
    }

    /**
     * 生成hashCode
     */
    @Override
    public final int hashCode() {
        String instCode = this.getInst();
        // Consistent with equals. apply only accepts a patch with a matching Inst, so merging
        // never moves a Quote already stored in a hash-based collection.
        return instCode != null ? instCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows Inst, Name and six price fields only; volumes, depth lists and timestamps are left
        // out.
        return "Quote{" +
                " Inst= " + Inst +
                ", Name= " + Name +
                ", HiPri= " + HiPri +
                ", LsPri= " + LsPri +
                ", LoPri= " + LoPri +
                ", OpPri= " + OpPri +
                ", ClPri= " + ClPri +
                ", AvPri= " + AvPri +
                '}';
    }
}
