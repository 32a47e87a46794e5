package com.zenvora.qzx.model

import java.io.Serializable

/**
 * @param instanceId 合约id
 * @param stopLossPrice 止损
 * @param takeProfitPrice 止盈
 */
data class ProfitLossData(
    val instanceId: Int?,
    val stopLossPrice: String?,
    val takeProfitPrice: String?,
    val minstoploss: String?,
    val maxstoploss: String?
) : Serializable
