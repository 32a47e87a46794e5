/*
 * Pairs candle entries with five separate Entry lists for indicator values, and exposes the candle
 * count as its size.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

/**
 * Description: 各个指标计算的值用该类记录
 *  l1,l2,l3,l4,l5 分别记录
 */
data class KlineFXSQDataGroup(
    val candleValue: ArrayList<CandleEntry>,
    val l1: ArrayList<Entry>,
    val l2: ArrayList<Entry>,
    val l3: ArrayList<Entry>,
    val l4: ArrayList<Entry>,
    val l5: ArrayList<Entry>,
) {
    /**
     * Only candles are counted, since l1 to l5 are not checked for length.
     */
    val size: Int
        get() = candleValue.size
}
