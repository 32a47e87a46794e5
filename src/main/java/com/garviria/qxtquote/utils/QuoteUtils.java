/*
 * Splits an instrument code of the form market.code, such as SZ.000001, into its market part SZ
 * and its code part 000001.
 */
package com.garviria.qxtquote.utils;

/**
 * 行情工具类
 *
 */

public class QuoteUtils {

    /**
     * 代码的格式为市场.编码，如SZ.000001
     * @param inst
     * @return
     */
    public static String extractMarket(String inst) {
        return inst.split("\\.")[0];
    }

    public static String extractStockId(String inst){
        return inst.split("\\.")[1];
    }
}
