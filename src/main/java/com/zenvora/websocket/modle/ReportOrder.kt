/*
 * Holds one order's identifiers, prices, volumes and status as an immutable data class that
 * extends BaseResp.
 */
package com.zenvora.websocket.modle

/**
 * Every property is nullable, so a record can be built with any field absent.
 */
data class ReportOrder(
    val accountId: String?,
    val brokerOrderId: String?,
    val direction: String?,
    val exchangeId: String?,
    val hedgeType: String?,
    val insertTime: String?,
    val instrumentId: String?,
    val minVolume: Int?,
    val offsetFlag: String?,
    val orderCommand: String?,
    val orderPrice: Double?,
    val orderRef: String?,
    val orderStatus: String?,
    val orderSysId: String?,
    val orderVolume: Int?,
    val sessionId: String?,
    val springPrice: Double?,
    val swapOrderFlag: String?
) :BaseResp()
