/*
 * Stateless helpers that turn timestamps, doubles, percentages, durations and phone numbers into
 * display strings. Only the day constant is shared, by timeFormat and getChineseDay. Several
 * functions return a placeholder such as "--", "0%" or an empty string for null or zero input,
 * while addComma and replaceNum2Star throw on malformed text. Formatters are built per call and
 * use the default locale and time zone.
 */
package com.zenvora.qzx.util

import android.annotation.SuppressLint
import android.text.TextUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object FormatUtil {
    /**
     * One day in milliseconds, 86,400,000, which fits in an Int; it is both the hour cutoff in
     * timeFormat and the bucket width in getChineseDay.
     */
    const val day = 24 * 60 * 60 * 1000

    private fun getDecimal(format: String): DecimalFormat = DecimalFormat(format)

    /**
     * 格式化时间（时间戳转化为给定格式的时间字符串）
     * @param time 时间戳
     * @param format 指定格式
     */
    @SuppressLint("SimpleDateFormat")
    fun time2Str(time: Long, format: String): String {
        // Zero counts as no timestamp and shows "--" instead of the epoch date.
        if (time == 0L) {
            return "--"
        }
        val date = Date(time)
        return SimpleDateFormat(format).format(date)
    }

    /**@value : 转化的数字；-1到1之间保留两位小数，100 转为整数，其余保留一位小数 */
    private fun oneDecStr(value: Double): String {
            // Traced through keepOneDecPercent: 0.5 gives "0.50", exactly 100.0 gives "100",
            // 33.333 gives "33.3", and 100.04 gives "100.0".
            return if (value in -1.0..1.0) {
                // 对于较小数字保留2位小数
                String.format("%.2f", value)
            } else if( value == 100.0) {
                "100"
            }
            else {
                getDecimal("0.0").format(value)
            }
    }

    /**@value : 转化的数字, @format : 数字转化规则*/
    fun double2Str(value: Double, format: String): String {
        return getDecimal(format).format(value)
    }

    /**@value : 转化的数字 , 保留两位小数*/
    fun double2Str(value: Double): String {
        return if (value in -1.0..1.0) {
            // 对于较小数字保留2位小数
            String.format("%.2f", value)
        } else {
            getDecimal("0.00").format(value)
        }
    }

    /**
     * 格式为***.**
     */
    @JvmStatic
    fun format(value: Double?, decimalDigitCount: Int): String {
        if (value == null) {
            return "--"
        }
        // The count is spliced after "%.0", so 2 builds "%.02f" and 3.14159 becomes "3.14"; 0
        // builds "%.00f", which rounds to a whole number.
        val format = "%.0${decimalDigitCount}f"
        return String.format(format, value)
    }

    /**
     * 格式化手机号 保留开始的几位，和结尾的几位数字，中间替换为*
     */
    fun encryptPhone(phoneNumber: String?, keepLengthStart : Int, keepLengthEnd : Int): String? {
        if (TextUtils.isEmpty(phoneNumber)){
            return phoneNumber
        }
        val length = phoneNumber?.length?:0
        // Input shorter than both kept parts together comes back unchanged; at exactly that length
        // no stars are added.
        if (length < keepLengthStart + keepLengthEnd){
            return phoneNumber
        }
        val sb = StringBuilder()
        sb.append(phoneNumber?.substring(0,keepLengthStart))
        // The star count is length minus the kept lengths, so an 11-digit number keeping 3 and 4 gets 4 stars.
        for (i in 0 until length - keepLengthStart - keepLengthEnd){
            sb.append("*")
        }
        sb.append(phoneNumber?.substring(length - keepLengthEnd))
        return sb.toString()
    }

    /**
     * 格式化时间
     */
    fun timeFormat(createTimeMills: Long): String {
        var string = ""

        val oldTime = System.currentTimeMillis() - createTimeMills

        if (oldTime < 60 * 1000) {
            string = "刚刚"
        } else if (oldTime < 60 * 60 * 1000) {
            string = String.format("%s分钟前", oldTime / 1000 / 60)
        } else if (oldTime < day) {
            // Integer division floors, so 90 minutes elapsed gives 5,400,000 / 3,600,000 = 1 hour.
            string = String.format("%s小时前", oldTime / 1000 / 60 / 60)
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

            return simpleDateFormat.format(Date(createTimeMills))
        }

        return string
    }

    /**
     * 添加千分位“，”并保留两位小数  4000 变为 4,000.00
     */
    fun addComma(str: String): String {
        val df = DecimalFormat(",##0.00")

        return df.format(str.toDouble())
    }

    /**
     * 计算百分比
     */
    fun keepOneDecPercent(double1: Double?,
                          double2: Double?): String {

        // A null operand or a zero divisor yields "0%" without dividing; 1 and 3 give 33.333 and
        // then "33.3%".
        if (double1 == null || double2 == null || double2 == 0.0) {
            return "0%"
        }

        return oneDecStr(double1 / double2 * 100) + "%"
    }

    fun replaceNum2Star(str: String): String {
        // Overwrites indices 3 to 6 with four stars, so the string needs at least 7 characters or
        // replaceRange throws.
        return str.replaceRange(3, 7, "****")
    }

    fun formatDuration(duration: Int): String {

        // Duration is in milliseconds: 3,725,000 gives 3725 seconds, 62 minutes, hour 1, min 2,
        // sec 5, printed " 1:02:05" since the hour is space-padded.
        val totalSeconds = duration / 1000

        val totalMinutes = totalSeconds / 60

        val hour = totalMinutes / 60

        val min = totalMinutes % 60

        val sec = totalSeconds % 60

        return if (hour != 0)
            String.format("%2d:%02d:%02d", hour, min, sec)
        else
            String.format("%02d:%02d", min, sec)
    }

    fun getDoubleDecNum(d: Double): Int {
        // Counts characters after the point in Double.toString: 1.25 gives 2, and 2.0 gives 1.
        var str = d.toString()

        val position = str.indexOf(".")

        str = str.substring(position)

        return str.length - 1

    }

    /**
     * 格式化手机号码
     */
    fun formatPhoneNum(phoneNumber: String): String {
        // Only 11-character input is grouped 3-4-4, e.g. "12345678901" becomes "123 4567 8901";
        // any other length gives an empty string.
        if (phoneNumber.length != 11) {
            return ""
        }

        return phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " +
                phoneNumber.substring(7, 11)
    }

    /**
     * 改变系统收盘时间格式
     */
    fun getFormatCloseTime(tradeTime: String?): String {

        if (tradeTime == null) {
            return ""
        }

        val minute: String
        val second: String
        val hour: String

        // A time of fewer than 6 digits (a number drops its leading zeros: "93000", and "512" for 00:05:12)
        // is padded with zeros: "93000" -> "093000" -> "09:30:00".
        val paddedTime = tradeTime.padStart(6, '0')

        hour = paddedTime.substring(0, 2)

        minute = paddedTime.substring(2, 4)

        second = paddedTime.substring(4, paddedTime.length)

        return "$hour:$minute:$second"
    }

    /**
     * 返回 时间戳为中文日期  选项为 今天 昨天 前天
     */
    fun getChineseDay(time: Long): String {

        val cur_time = System.currentTimeMillis()


        var date_match = ""

        var msBeforeToday = time

        // Floors now to a local day boundary using the zone's raw offset, with no DST
        // adjustment. Gaps up to 0 read as today, under one day as yesterday, under two days as
        // the day before. Anything older returns "".
        var todayStart = (cur_time + TimeZone.getDefault().rawOffset) / day * day

        todayStart -= TimeZone.getDefault().rawOffset.toLong()


        // Positive means the timestamp lies before today's start; one hour before midnight gives
        // 3,600,000, inside the yesterday range.
        msBeforeToday = todayStart - msBeforeToday

        if (msBeforeToday <= 0) {
            date_match = "今天"
        }else if (msBeforeToday in 1..(day - 1)){
            date_match = "昨天"
        }else if(msBeforeToday in day..day*2-1){
            date_match = "前天"
        }

        return date_match
    }
}
