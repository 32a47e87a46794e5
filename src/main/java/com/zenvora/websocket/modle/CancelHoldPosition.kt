/*
 * Cancel-order response: the data-class equals and toString cover only the constructor fields, not
 * the inherited BaseResp fields.
 */
package com.zenvora.websocket.modle

data class CancelHoldPosition(
    /*资金账号*/
    val accountId: String?,
    /*交易所编码*/
    val exchangeId: String?,
    /*交易所报单时间*/
    val insertTime: String?,
    /*要撤订单的OrderRef*/
    val orderActionRef: String?,
    /*报单号*/
    val orderRef: String?,
    val orderStatus: String?,
    val orderSysId: String?,
    /*会话*/
    val sessionId: String?
) : BaseResp()
