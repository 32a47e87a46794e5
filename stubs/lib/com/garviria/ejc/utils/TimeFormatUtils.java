// Stand-in for the maker's time-format helpers (com.garviria.ejc.utils, a module absent from the
// checkout): only the functions this app calls, each formatting a millisecond timestamp in the
// device's time zone.
package com.garviria.ejc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatUtils() {
    }

    /** The time in the given SimpleDateFormat pattern, e.g. "HH:mm:ss". */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The calendar day, "yyyy-MM-dd" (an application date; two times of one day give one text). */
    public static String getServiceTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd");
    }

    /** Date and minute, "yyyy-MM-dd HH:mm". */
    public static String getTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /** The time of day, "HH:mm". */
    public static String hourMinuteFormat(long millis) {
        return formatTime(millis, "HH:mm");
    }

    /** Whether both times fall on the same calendar day. */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(millis1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(millis2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A publication time relative to now: "刚刚" under a minute, "x分钟前" under an hour, "x小时前"
     * under a day, then the date and minute "yyyy-MM-dd HH:mm".
     */
    public static String timeFormat(long millis) {
        long gap = System.currentTimeMillis() - millis;
        if (gap < MINUTE) {
            return "刚刚";
        } else if (gap < HOUR) {
            return gap / MINUTE + "分钟前";
        } else if (gap < DAY) {
            return gap / HOUR + "小时前";
        }
        return getTime(millis);
    }

    /** An article's publication time on its detail page and list rows, "yyyy-MM-dd HH:mm". */
    public static String timeArticleDetail(long millis) {
        return getTime(millis);
    }

    /** A flash-news row's time beside its day/month block, "HH:mm". */
    public static String timeHotFastFormat(long millis) {
        return hourMinuteFormat(millis);
    }

    /** The day of the month, "dd". */
    public static String timeDay(long millis) {
        return formatTime(millis, "dd");
    }

    /** The month number, "MM" (the caller adds "月"). */
    public static String timeMonth(long millis) {
        return formatTime(millis, "MM");
    }
}
