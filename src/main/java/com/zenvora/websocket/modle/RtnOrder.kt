/*
 * Holds one order record as an immutable value with identifiers, prices, volumes, status and
 * date/time strings, and no behaviour of its own.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

/**
 * Every property is nullable, so an instance can be built with any field absent; equality, hashing
 * and copy come from all 31 properties, and Serializable allows Java serialization.
 */
data class RtnOrder(
    val accountId: String?,
    val assetUnitAccount: String?,
    val assetUnitId: Int?,
    val brokerOrderId: String?,
    val cancelVolume: Int?,
    val direction: String?,
    val errorMsg: String?,
    val exchangeId: String?,
    val forceCloseReason: String?,
    val frontId: Any?,
    val hedgeType: String?,
    val insertDate: String?,
    val insertTime: String?,
    val instrumentId: String?,
    val minVolume: Int?,
    val offsetFlag: String?,
    val orderCommand: String?,
    val orderPrice: Double?,
    val orderRef: String?,
    val orderSource: String?,
    val orderStatus: String?,
    val orderSysId: String?,
    val orderVolume: Int?,
    val reportTime: String?,
    val sessionId: String?,
    val springPrice: Double?,
    val swapOrderFlag: String?,
    val tradePrice: Double?,
    val tradeVolume: Int?,
    val tradingDay: String?,
    val underlyingInstrId: String?
    ): Serializable
