/*
 * Carries one step's order details along with the asset unit that step belongs to; all fields are
 * nullable.
 */
package com.zenvora.websocket.modle

data class SolutionStepBody(
    val assetUnitId: Int?,
    val assetUnitName: String?,
    val amount: String?,
    val direction: String?,
    val exchangeId: String?,
    val instrumentId: String?,
    val occurTime: Long?,
    val offsetFlag: String?,
    val price: String?,
    val volume: Int?
)
