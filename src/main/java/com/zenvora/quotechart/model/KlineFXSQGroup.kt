/*
 * Pairs candle entries with any number of Entry lists held in fxsq.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

/**
 * Description:该对象表示 当前周期下的K线指标值的集合
 * candleValue：K线数据
 * fxsq：指标数据
 */
data class KlineFXSQGroup(
    val candleValue: ArrayList<CandleEntry>,
    val fxsq: ArrayList<ArrayList<Entry>>
)
{
    /**
     * Counts candles only, not the fxsq lists.
     */
    val size: Int
        get() = candleValue.size
}
