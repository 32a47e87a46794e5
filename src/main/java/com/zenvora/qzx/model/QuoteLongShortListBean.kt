/*
 * Carries one long/short open-interest record that can be serialized, and derives a shortened date
 * label from TradeDate.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * @ desc    :多空持仓
 */
data class QuoteLongShortListBean(
    val LSIntRatio: String?,
    val LongOpenInt: String,
    val ProductID: String?,
    val ShortOpenInt: String,
    val TradeDate: String?
): Serializable{

    val time: String
        get() {
            return if (null == TradeDate) {
                ""
            } else {
                if (TradeDate.length < 5) {
                    TradeDate
                } else {
                    // Drops the first five characters, so a 10-character value keeps its last
                    // five, and exactly five characters yields an empty label.
                    TradeDate.substring(5, TradeDate.length)
                }
            }
        }

}
