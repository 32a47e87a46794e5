/*
 * Wraps a nullable list of GatewayX; it does not implement Serializable.
 */
package com.zenvora.qzx.model

data class TradingGateways(

    val gateways: List<GatewayX>?
)
