/*
 * Holds one gateway configuration record in which every field is nullable, so callers must handle
 * null for any value, including each nested object.
 */
package com.zenvora.qzx.model

data class GateWay(
    val addr: String?,
    val bbs: Bbs?,
    val enableLogin: Boolean?,
    val enableQzxLocalStrategy: Boolean?,
    val enableStrategy: Boolean?,
    val enabled: Boolean?,
    val encrypted: String?,
    val nav_promotion: NavPromotion?,
    val qzxStrategyGroups: String?,
    val ricequant: Ricequant?,
    val ricequant2: Ricequant2?,
    val trading_gateways: TradingGateways?
)
