/*
 * Mutable, serializable record of one tick trade, with time, volume, price, remark and two
 * differences, each defaulting to zero or empty. The colorValue property is recomputed from remark
 * on every read, so setting remark changes it at once.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

/**
 * @Description:
 * Remark为"多开"或"空平"时 colorValue 为 1，
 * Remark为"空开"或"多平"时 colorValue 为 -1，
 * 其余为 0
 *  */
class QuoteTradeDetailBean : Serializable
{

    /**
     * 逐笔时间
     */
    var updTm: Long = 0

    /**
     * 逐笔现量
     */
    var curVol: Int = 0

    /**
     * 逐笔成交价
     */
    var lsPri: Double = 0.0

    /**
     * 买卖备注
     */
    var remark: String = ""

    /**
     * 逐笔买卖成交价差
     */
    var preSell: Double = 0.0

    /**
     * 逐笔买卖持仓量之差
     */
    var opIntDif: Int = 0

    //根据买卖备注得出颜色值：1、-1，其余为 0
    val colorValue: Int
        get()
        {
            // Matching is on the whole string; any other remark, including an empty one, gives 0.
            return when (remark)
            {
                "多开", "空平" ->
                {
                    1
                }

                "空开", "多平" ->
                {
                    -1
                }

                else ->
                {
                    0
                }
            }
        }

}
