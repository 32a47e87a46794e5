/*
 * Static helpers turn numbers, timestamps and strings into display text for the quote charts, and
 * mark runs of consecutive closes in a K-line list. Most number methods build a fresh
 * DecimalFormat through getDecimal, optionally set its rounding mode, and format. The date methods
 * create a new SimpleDateFormat on each call, so no formatter is shared between callers. Time
 * units differ by method: formatData takes seconds, time2Str and getTime take milliseconds, and
 * timeToGMT accepts either. calculateHJJZData changes the quotes in place, and each count it
 * writes depends on the count written at the previous index.
 */
package com.zenvora.quotechart.utils;

import android.text.TextUtils;

import com.zenvora.quotechart.model.KlineQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormatUtil {
    /**
     * Creates a new DecimalFormat on each call, so a caller can change its rounding mode without
     * affecting any other call.
     */
    private static DecimalFormat getDecimal(String style){
        DecimalFormat decimalFormat = new DecimalFormat(style);//格式化小数
        return decimalFormat;
    }

    public static String time2Str(long time, String format){
        String str ;
        SimpleDateFormat simpleDateFormat;
        Date date = new Date(time);
        // The time is in milliseconds and the format is any SimpleDateFormat pattern, formatted in
        // the default time zone.
        simpleDateFormat = new SimpleDateFormat(format);
        str = simpleDateFormat.format(date);
        return str;
    }

    public static String formatData(long m_Second,String f){
        String param;
        // Zero is treated as no time and gives an empty string; any other value is in seconds and
        // is scaled to milliseconds below.
        if(0==m_Second){
            param="";
        }else{
            Date date = new Date(m_Second*1000);
            SimpleDateFormat format = new SimpleDateFormat(f);
            param = format.format(date);
        }
        return param;
    }

    public static  String double2Str(double val,String style) {
        String str = getDecimal(style).format(val);
        return str;

    }

    //处理字符串小数点后多余的0
    public static  String trimZero(String sNum) {
        if (!TextUtils.isEmpty(sNum)) {
            // Only plain decimals with a digit before the point are trimmed, so "12.500" becomes
            // "12.5" and "3.000" becomes "3". Exponent strings such as "1.0E10" are left alone,
            // because stripping their zeros would change the value.
            if (sNum.indexOf(".") >= 1 && sNum.indexOf("E") < 0) {
                while (sNum.endsWith("0")) {
                    sNum = sNum.substring(0, sNum.length() - 1);
                }
                if (sNum.endsWith(".")) {
                    sNum = sNum.substring(0, sNum.length() - 1);
                }
            }

        }
        return sNum;
    }
    //处理double数小数点后多余的0
    public static  String trimZero(double val) {
        // Goes through the double's default string form, so 100.0 becomes "100".
        String sVal = val+"";
        return trimZero(sVal);

    }

    /**
     * 转换单位的工具
     *
     * @param sign 符号、货币符号或者其它 （"元"、"港元"、"%"、"这样的没有带“.00”）
     */
    public static String unitTool(float cunt, String sign) {
        // 取得单位
        String unit = getVolUnit(cunt);
        // 计算单位对应的10的次方数
        int c = (int) Math.pow(10, "万".equals(unit) ? 4 : "亿".equals(unit) ? 8 : 0);
        // For example, 123456 gives a log10 of about 5.09, the unit "万" and c = 10000, printed as
        // "12.35万" plus the sign. Values below 10000 are rounded to a whole number and get no
        // unit.
        DecimalFormat format = c == 1 ? new DecimalFormat("#0") : new DecimalFormat("#0.00" + unit);
        return format.format(cunt / c) + sign;
    }

    /**
     * 带"."的转换单位的工具
     *
     * @param sign 符号、货币符号或者其它 （"元"、"港元"、"%"、"这样的没有带“.00”）
     */
    public static String unitPointTool(float cunt, String sign) {
        // 取得单位
        String unit = getVolUnit(cunt);
        // 计算单位对应的10的次方数
        int c = (int) Math.pow(10, "万".equals(unit) ? 4 : "亿".equals(unit) ? 8 : 0);
        // Scales the same way as unitTool, but values without a unit also keep two decimals, so
        // 12.3 becomes "12.30".
        DecimalFormat format = c == 1 ? new DecimalFormat("#0.00") : new DecimalFormat("#0.00" + unit);
        return format.format(cunt / c) + sign;
    }

    /**
     * 得到单位
     */
    public static String getVolUnit(float vol) {
        // 取对数
        int lvol = (int) Math.floor(Math.log10(vol)); // 取整
        // Zero gives a log10 of negative infinity and negatives give NaN; both cast to an int
        // below 4, so they get no unit.
        String unit = "";
        if (lvol >= 8) {
            unit = "亿";
        } else if (lvol >= 4) {
            unit = "万";
        } else {
            unit = "";
        }
        return unit;
    }

    /**
     * 按指定小数位数格式化
     */
    public static  String format(float value, int decimal) {
        // A decimal of 2 builds "%.02f", which prints two decimals using the default locale.
        String format = "%.0" + decimal + "f";
        return String.format(format, value);
    }


    public static String double2Str(double d) {
        // Values in [-1, 1] go through String.format, which rounds half up. The rest use
        // DecimalFormat's default half-even rounding, so 0.125 gives "0.13" but 2.125 gives
        // "2.12".
        if(d>=-1&&d<=1){
            return  String.format("%.2f", d);
        }
        return getDecimal("0.00").format(d);
    }

    public static  String double2Str(double val,String style,RoundingMode roundingMode){
        DecimalFormat df = getDecimal(style);
        // A null rounding mode keeps DecimalFormat's default of half-even.
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        return df.format(val);
    }

    public static  String float2Str(float val,String style,RoundingMode roundingMode){
        DecimalFormat df = getDecimal(style);
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        return df.format(val);
    }

    public static String str2Str(String val) {
        // Parsing through BigDecimal keeps the exact decimal digits of the string before rounding;
        // text that is not a number throws NumberFormatException.
        return getDecimal("0.00").format(new BigDecimal(val));
    }



    public static  String float2Str(float val){
        // Fixes the value to two decimals with half-up rounding.
        return float2Str(val,"0.00",RoundingMode.HALF_UP);
    }

    public static double formatDouble2Db(double val,String style,RoundingMode roundingMode) {
        DecimalFormat df = getDecimal(style);
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        String str = df.format(val);
        // Rounds by formatting the value and parsing it back, so the style must produce text that
        // Double.parseDouble accepts, with no grouping separators or suffixes.
        return Double.parseDouble(str);
    }
    public static int formatDouble2Int(double val,String style,RoundingMode roundingMode){
        DecimalFormat df = getDecimal(style);
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        String str = df.format(val);
        // The style must produce digits only, such as "0"; a decimal point or grouping separator
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(str);
    }




    public static String timeToGMT(long time, String format) {
        String resultString = "";
        SimpleDateFormat formatIn = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        // Values below 10^10 are taken as seconds and scaled to milliseconds; larger values are
        // already in milliseconds.
        if (time < 10000000000L) {
            time = time * 1000;
        }
        cal.setTimeInMillis(time);
        resultString = formatIn.format(cal.getTime());
        return resultString;
    }
    /**
     * 是否是月末
     */
    public static boolean isFirstDayOfMonth(Date dateStr, Date afterDateStr) {
        Calendar currentDate = Calendar.getInstance();
        Calendar afterDate = Calendar.getInstance();
        currentDate.setTime(dateStr);
        afterDate.setTime(afterDateStr);
        // Only the months are compared, not the years. The result is true when afterDateStr falls
        // in a later month, or in January after December; March then April gives true, and April
        // then March gives false.
        int costDate = currentDate.get(Calendar.MONTH);
        int reportDate = afterDate.get(Calendar.MONTH);
        // 跨年：12月（值为11）之后是1月（值为0）
        if (reportDate == 0 && costDate == 11) {
            return true;
        }
        return reportDate > costDate;
    }

    public static String getDateTime(long time) {
        // Characters 0 to 10 of "yyyy-MM-dd HH:mm" are the date part; the time is in milliseconds.
        return getTime(time).substring(0, 10);
    }

    public static String getDayTime(long time) {
        // Characters 8 to 10 are the two-digit day of the month.
        return getTime(time).substring(8, 10);
    }

    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    // 是否是周六或周日
    public static boolean weekendMethod(String dateStr) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }


    public static String formatBankCard(String bankCard) {
        return formatBankCard(bankCard, false);
    }

    public static String formatBankCard(String bankCard, boolean secrete) {
        // Only strings of 16 to 19 characters are grouped, four characters at a time; other
        // lengths and empty input come back unchanged.
        if (!TextUtils.isEmpty(bankCard)) {
            int len = bankCard.length();
            if (len >= 16 && len <= 19) {
                StringBuilder sb = new StringBuilder();
                sb.append(bankCard.substring(0, 4));
                sb.append(" ");
                // When secrete is true, the second and third groups are replaced with asterisks.
                if (secrete) {
                    sb.append("**** ****");
                } else {
                    sb.append(bankCard.substring(4, 8));
                    sb.append(" ");
                    sb.append(bankCard.substring(8, 12));
                }
                sb.append(" ");
                // A 19-character number splits 4-4-4-4-3, with the fourth group masked when
                // secrete is set. Shorter numbers put everything after position 12 in the last
                // group, so "1234567890123456" becomes "1234 5678 9012 3456", or "1234 **** ****
                // 3456" when masked.
                if (len == 19) {
                    if (secrete) {
                        sb.append("****");
                    } else {
                        sb.append(bankCard.substring(12, 16));
                    }
                    sb.append(" ");
                    sb.append(bankCard.substring(16));
                } else {
                    sb.append(bankCard.substring(12));
                }
                return sb.toString();
            }
        }
        return bankCard;
    }

    public static String encryptPhone(String phone) {
        // Keeps the first three and last four characters, so an 11-character number shows four
        // asterisks in the middle.
        return encryptPhone(phone, 3, 4);
    }

    public static String encryptPhone(String phone, int prefixSize, int suffixSize) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        StringBuilder sb = new StringBuilder();
        int phoneLength = phone.length();
        // Strings shorter than the two kept parts together are returned unmasked; a string of
        // exactly that length gets no asterisks.
        if (phoneLength < prefixSize + suffixSize) {
            return phone;
        }
        sb.append(phone.substring(0, prefixSize));
        for (int i = 0; i < phoneLength - prefixSize - suffixSize; i++) {
            sb.append("*");
        }
        sb.append(phone.substring(phoneLength - suffixSize));
        return sb.toString();
    }

    public static String formatDecimal(Double d) {
        // The pattern multiplies by 100 and pads to two integer digits, so 0.05 gives "05.00%".
        // The first zero is then dropped, giving "5.00%", and "-05.00%" becomes "-5.00%".
        DecimalFormat df = new DecimalFormat("00.00%");
        String percent = String.valueOf(df.format(d));
        if (percent != null) {
            if (percent.startsWith("0") || percent.startsWith("-0")) {
                percent = percent.replaceFirst("0", "");
            }
        }
        return percent;
    }

    public static String formatNumber(int num) {
        StringBuilder sb = new StringBuilder();
        // From 10000 up, the number is shown in units of ten thousand with one decimal, so 12345
        // gives "1.2万".
        if (num >= 10000) {
            sb.append(String.format("%.1f", (double) num / 10000));
            sb.append("万");
        } else {
            sb.append(String.valueOf(num));
        }
        return sb.toString();
    }

    public static void calculateHJJZData(List<KlineQuote> quotes) {
        for (int i = 0; i <= quotes.size() - 1; i++) {
            // Each pass compares the close at j = i + 4 with the close four bars earlier. It then
            // extends the signed count held by the bar just before j (the text of i + 3), so
            // counts build up from left to right.
            final int j = i + 4;
            // 在起始数据量是4组之后才进行计算
            if (j <= quotes.size() - 1) {
                // 涨
                if (quotes.get(j).getClPri() > quotes.get(i).getClPri()) {
                    // 取计算数据的前一组数据的计数
                    if (quotes.get(i + 3).getText() >= 9) {
                        // 计数重置为1、重新开始
                        quotes.get(j).setText(1);
                    } else {
                        if (quotes.get(i + 3).getText() > 0) {
                            //正数依次加1
                            quotes.get(j).setText(quotes.get(i + 3).getText() + 1);
                        } else if (quotes.get(i + 3).getText() <= 0) {
                            //前面是小于0或者等于0的数据从1开始依次累加
                            quotes.get(j).setText(1);
                        }
                    }
                    // 跌
                } else if (quotes.get(j).getClPri() < quotes.get(i).getClPri()) {
                    // 取计算数据的前一组数据的计数
                    if (quotes.get(i + 3).getText() <= -9) {
                        // 计数重置为-1、重新开始
                        quotes.get(j).setText(-1);
                    } else {
                        if (quotes.get(i + 3).getText() < 0) {
                            //负数依次减1
                            quotes.get(j).setText(quotes.get(i + 3).getText() - 1);
                        } else if (quotes.get(i + 3).getText() >= 0) {
                            //前面是大于0或者等于0的数据从-1开始依次减1
                            quotes.get(j).setText(-1);
                        }
                    }
                }

                // 数据累计到9时标记为true，绘线时需要
                if (quotes.get(j).getText() == 9 || quotes.get(j).getText() == -9) {
                    // k runs from j down to i - 4, flagging the nine bars j - 8 to j that make up
                    // the finished run.
                    for (int k = j; k > i - 5; k--) {
                        quotes.get(k).setShowGoldNineTurn(true);
                    }
                }
                // 数据不足9
                if (j == quotes.size() - 1) {
                    // At the last bar, a run of at least 6 in either direction is flagged over its
                    // |count| most recent bars, so a count of -7 flags bars j - 6 to j.
                    if (quotes.get(j).getText() >= 6 || quotes.get(j).getText() <= -6) {
                        for (int k = j; k > j - Math.abs(quotes.get(j).getText()); k--) {
                            quotes.get(k).setShowGoldNineTurn(true);
                        }
                    }
                }
            }
        }
    }

}
