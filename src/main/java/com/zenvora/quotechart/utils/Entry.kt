/*
 * Reads an Int time from whatever object a chart Entry carries as data. The JvmName wrappers give
 * Java callers fixed names.
 */
package com.zenvora.quotechart.utils

import com.github.mikephil.charting.data.Entry
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.ProfitBean

@JvmName("getTimeOf")
fun getTime(entry: Entry) = entry.getTime()

val Entry.time: Int
    @JvmName("timeOf") get() = getTime()

fun Entry.getTime(): Int {
    var time = 0
    // Null data and any data type not matched below both give 0.
    if (data == null) return time
    return if (data is Int) {
        data as Int
    } else if (data is KlineQuote) {
        (data as KlineQuote).klTm.toInt()
    } else if (data is ProfitBean) {
        (data as ProfitBean).x.toInt()
    } else {
        time
    }
}
