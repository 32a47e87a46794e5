/*
 * Decides from a quote's patch part which displayed values need updating. Each base check treats a
 * non-zero patch field as a change, and the derived checks combine them for the change percentage
 * and the amplitude. A null quote yields false from every method.
 */
package com.garviria.qxtquote.utils;

import com.garviria.qxtquote.bean.Quote;

/**
 * 增量决策工具类
 *
 */
public class IncrementUtils {

    /**
     * 最新价发生了变动
     * @return
     */
    public static boolean isLatestPxChanged(Quote quote){
        if (quote == null){
            return false;
        }
        // A patch value of exactly 0.0 counts as unchanged; any other value, negative included,
        // counts as changed.
        return quote.getPatchQuote().getLsPri() != 0d;
    }

    /**
     * 昨收价发生了变动
     * @return
     */
    public static boolean isPrevClosePxChanged(Quote quote){
        if (quote == null){
            return false;
        }
        return quote.getPatchQuote().getPreClPri() != 0d;
    }

    /**
     * 最高价发生了变动
     * @return
     */
    public static boolean isHighPxChanged(Quote quote){
        if (quote == null){
            return false;
        }
        return quote.getPatchQuote().getHiPri() != 0d;
    }

    /**
     * 最低价发生了变动
     * @return
     */
    public static boolean isLowPxChanged(Quote quote){
        if (quote == null){
            return false;
        }
        return quote.getPatchQuote().getLoPri() != 0d;
    }

    /**
     * 开盘价发生了变动
     * @return
     */
    public static boolean isOpenPxChanged(Quote quote){
        if (quote == null){
            return false;
        }
        return quote.getPatchQuote().getOpPri() != 0d;
    }

    /**
     * 成交量发生了变动
     * @return
     */
    public static boolean isTradeVolumeChanged(Quote quote){
        if (quote == null){
            return false;
        }
        // Volume follows the same rule: a patch value of 0 means unchanged.
        return quote.getPatchQuote().getVol() != 0;
    }

    /**
     * 涨跌幅度（或涨跌幅百分比）发生了变化
     * 计算：
     * 最新价变化导致涨跌值变化：涨跌值变化、涨跌百分比变化
     * 昨收价变化导致涨跌百分比变化：涨跌百分比变化
     * @return
     */
    public static boolean isUpdropPercentChanged(Quote quote){
        // The change value and percentage depend on the latest price and the previous close, so a
        // change to either triggers a refresh. For example, a patch with getLsPri() of 10.5 and
        // getPreClPri() of 0 returns true.
        return isLatestPxChanged(quote) || isPrevClosePxChanged(quote);
    }

    /**
     * 振幅发生了变化
     * 计算：
     * 最高价变化导致高低价差的变化：振幅变化
     * 最低价变化导致高低价差的变化：振幅变化
     * 昨收价变化导致振幅的变化：振幅变化
     * @param quote
     * @return
     */
    public static boolean isAmplitudeChanged(Quote quote){
        // Amplitude depends on the high, the low and the previous close. Changes to the latest
        // price or the open price alone return false here.
        return isHighPxChanged(quote) || isLowPxChanged(quote) || isPrevClosePxChanged(quote);
    }
}
