/*
 * Enumerates three chart time modes: intraday, minute K-line and daily K-line.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

enum class TimeType : Serializable {
    TIME_AVG,       //分时
    TIME_KLINE,     //分钟线
    TIME_KLINE_DAY  //日线
}
