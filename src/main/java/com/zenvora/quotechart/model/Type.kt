/*
 * Enumerates three chart kinds: intraday line, daily K-line and minute K-line.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

enum class Type : Serializable {
    MIN_LINE,       //分时
    DAY_KLINE,      //日线
    MIN_KLINE       //分钟
}
