/*
 * Derives display values from a quote's latest price and previous close. computeUpdrop gives the
 * absolute change rounded to two decimals. computeUpdropPercent divides that change by the
 * previous close and formats it as a percentage string.
 */
package com.garviria.qxtquote.utils;

import com.garviria.qxtquote.bean.Quote;

import java.text.DecimalFormat;

/**
 * @ClassName: QuoteCalculator
 * @Description: 行情计算器
 */
public class QuoteCalculator {

    private static final String QUOTE_DEFAULT = "0.00%";

    /**
     * 涨跌
     *
     * @param quote
     * @return
     */
    public static double computeUpdrop(Quote quote) {
        if (quote == null) {
            return 0d;
        }
        double preClosePx = quote.getPreClPri();
        double latestPx = quote.getLsPri();
        // Without a previous close there is no baseline, so the change is reported as 0.
        if (preClosePx == 0) {
            return 0;
        }
        return MathUtils.scale(MathUtils.sub(latestPx, preClosePx), 2);
    }

    /**
     * 涨跌百分比
     *
     * @param quote
     * @param useSymbol true表示需要加符号
     * @return
     */
    public static String computeUpdropPercent(Quote quote, boolean useSymbol) {
        double preClosePx = quote.getPreClPri();
        double latestPx = quote.getLsPri();
        // Either price being zero yields the fixed string "0.00%".
        if (latestPx == 0 || preClosePx == 0) {
            return QUOTE_DEFAULT;
        } else {
            // Example: previous close 10 and latest 10.5 give a change of 0.5, then 0.5*100/10 =
            // 5.0, shown as "+5.00%". The change is rounded to two decimals before the division.
            double percent = MathUtils.div(MathUtils.mul(computeUpdrop(quote), 100d), preClosePx, 2);
            if (useSymbol) {
                String format = "0.00";
                DecimalFormat decimalFormat = new DecimalFormat(format);
                String str = decimalFormat.format(percent);
                // Only positive values get a plus sign. Negatives already carry the minus from
                // DecimalFormat, and zero shows as "0.00%".
                return (percent > 0d ? "+" : "") + str + "%";
            } else {
                // Without the sign the magnitude is shown, so -5.0 becomes "5.00%".
                if (percent < 0) percent = -percent;
                String format = "0.00";
                DecimalFormat decimalFormat = new DecimalFormat(format);
                String str = decimalFormat.format(percent);
                return str + "%";
            }
        }
    }

}
