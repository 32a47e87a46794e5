/*
 * Holds one order record as a Java-serializable data class; only insertTime, orderVolume and
 * tradeVolume are non-null.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

/**
 * Generated equals, hashCode, toString and copy use only these constructor fields, so the two body
 * properties below are ignored by comparisons and reset to defaults by copy.
 */
data class SuspendPosition(
    val accountId: String?,
    val brokerOrderId: String?,
    val cancelVolume: Int?,
    val direction: String?,
    val errorMsg: String?,
    val exchangeId: String?,
    val forceCloseReason: String?,
    val hedgeType: String?,
    val insertDate: String?,
    val insertTime: Long,
    val instrumentId: String?,
    val minVolume: Int?,
    val offsetFlag: String?,
    val orderCommand: String?,
    val orderPrice: Double?,
    val orderRef: String?,
    val orderSource: String?,
    val orderStatus: String?,
    val orderSysId: String?,
    val orderVolume: Int,
    val reportTime: String?,
    val sessionId: String?,
    val springPrice: Double?,
    val swapOrderFlag: String?,
    val tradePrice: Double?,
    val tradeVolume: Int,
    val tradingDay: String?,
    val underlyingInstrId: String?,
    val frontId : String?): Serializable {
    var categoryName: String = ""
    /**
     * Nullable, so readers must handle null apart from false.
     */
    var isStrategyAsset :Boolean ?= false
}
