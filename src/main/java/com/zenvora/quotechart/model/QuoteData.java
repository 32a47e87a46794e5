/*
 * Generic envelope holding an error code and message, metadata such as version, period and trading
 * day, a CommentData block and a list of payload items of type T. All members are plain accessors
 * with no checks, so unset fields stay null or zero.
 */
package com.zenvora.quotechart.model;

import java.util.ArrayList;


public class QuoteData<T>{
   private int errorCode;
   private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    private String Ver;

    private String Ei;

    private int Period;

    private String TrdDy;

    private CommentData Comm;

    /**
     * The getter hands out this same list, so changes a caller makes show up in this object; it
     * stays null until setData is called.
     */
    private ArrayList<T> data;

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getEi() {
        return Ei;
    }

    public void setEi(String ei) {
        Ei = ei;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int period) {
        Period = period;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public void setTrdDy(String trdDy) {
        TrdDy = trdDy;
    }

    public CommentData getComm() {
        return Comm;
    }

    public void setComm(CommentData comm) {
        Comm = comm;
    }

    public ArrayList<T> getData() {
        return data;
    }


    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in ordinary Java code needs an enclosing QuoteData
     * instance.
     */
    public class CommentData {
        private float PreClPri;
        private String TrdDy;

        private float PreSePri;

        private String TradeTimeTs;

        public float getPreClPri() {
            return PreClPri;
        }

        public void setPreClPri(float preClPri) {
            PreClPri = preClPri;
        }

        public String getTrdDy() {
            return TrdDy;
        }

        public void setTrdDy(String trdDy) {
            TrdDy = trdDy;
        }

        public float getPreSePri() {
            return PreSePri;
        }

        public void setPreSePri(float preSePri) {
            PreSePri = preSePri;
        }

        public String getTradeTimeTs() {
            return TradeTimeTs;
        }

        public void setTradeTimeTs(String tradeTimeTs) {
            TradeTimeTs = tradeTimeTs;
        }
    }
}
