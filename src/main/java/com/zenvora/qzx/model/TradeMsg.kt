/*
 * Nullable trade record; volume and price are strings, offset and direction nested beans.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TradeMsg(

    val volume: String?,
    val symbol: String?,
    val datetime: Long?,

    val offset: TradeOffsetBean?,
    val price: String?,
    val direction: TradeDirBean?,
    val data: TradeDetailBean?
) : Serializable
