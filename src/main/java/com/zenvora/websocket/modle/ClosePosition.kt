/*
 * Trade record for a closed position that extends BaseResp; every field but tradeTime may be null.
 */
package com.zenvora.websocket.modle

data class ClosePosition(
    val accountId: String?,
    val brokerOrderId: String?,
    val direction: String?,
    val exchangeId: String?,
    val hedgeType: String?,
    val instrumentId: String?,
    val offsetFlag: String?,
    val orderRef: String?,
    val orderSysId: String?,
    val sessionId: String?,
    val tradeId: String?,
    val tradePrice: Double?,
    val tradeTime: Long,
    val tradeVolume: Int?,
    val tradingDay: String?,
    val underlyingInstrId: String?
) : BaseResp(){
    /**
     * Declared in the body, so it starts empty and is left out of the data-class equals, copy and
     * toString.
     */
    var categoryName:String = ""
}
