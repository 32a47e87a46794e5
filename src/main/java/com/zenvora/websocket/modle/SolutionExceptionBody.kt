/*
 * Carries an exception's order details; all fields are nullable, so any may be absent.
 */
package com.zenvora.websocket.modle

data class SolutionExceptionBody(
    val direction: String?,
    val exchangeId: String?,
    val id: String?,
    val operationType: String?,
    val amount: String?,
    val instrumentId: String?,
    val occurTime: String?,
    val offsetFlag: String?,
    val price: String?,
    val volume: Int?
)
