package com.garviria.qxtquote.utils;

/**
 * @ClassName: MathUtils
 * @Description: 计算工具类
 */
public class MathUtils {

    /**
     * 四舍五入保留几位小数
     *
     * @param num
     * @return
     */
    public static double scale(double num, int scale) {
        // For example, scale(3.14159, 2) gives round(314.159) / 100 = 3.14. Binary doubles may not
        // round a decimal half as expected.
        double factor = Math.pow(10, scale);
        return Math.round(num * factor) / factor;
    }

    /**
     * 除法
     *
     * @param a
     * @param b
     * @param scale 保留几位小数
     * @return
     */
    public static double div(double a, double b, int scale) {
        // b = 0 is not guarded: a / b becomes Infinity or NaN, and Math.round turns NaN into 0.
        return scale(a / b, scale);
    }

    /**
     * 加法
     *
     * @param a
     * @return
     */
    public static double add(double... a) {
        // A null or empty argument list sums to 0.
        if (a == null || a.length == 0) {
            return 0;
        }
        double result = 0;
        for (double d : a) {
            result += d;
        }
        return result;
    }

    /**
     * 乘法
     *
     * @param a
     * @param b
     * @return
     */
    public static double mul(double a, double b) {
        return a * b;
    }

    /**
     * 减法
     *
     * @param a
     * @param b
     * @return
     */
    public static double sub(double a, double b) {
        return a - b;
    }

}
