/*
 * Bundles candle entries with the entry lists for three MA lines.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

/**
 * @Description:    K线和MA
 */
data class KlineMaDataGroup(
    val candleValue: ArrayList<CandleEntry>,
    val ma5: ArrayList<Entry>,
    val ma10: ArrayList<Entry>,
    val ma20: ArrayList<Entry>,
) {
    /**
     * Counts candles only; the three MA lists do not affect the result.
     */
    fun getSize(): Int {
        return candleValue.size
    }
}
