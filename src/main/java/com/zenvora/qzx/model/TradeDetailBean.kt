/*
 * Carries one trade's details as a Serializable value, with every field nullable so missing
 * entries in the source are allowed.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Prices, volumes, times and identifiers are kept as raw strings, so callers must parse them;
 * assetUnitId is the only Int field.
 */
data class TradeDetailBean(
    val accountId: String?,
    val assetUnitAccount: String?,
    val assetUnitId: Int?,
    val brokerOrderId: String?,
    val direction: String?,
    val exchangeId: String?,
    val hedgeType: String?,
    val instrumentId: String?,
    val matchedAssetUnitAccount: String?,
    val offsetFlag: String?,
    val orderRef: String?,
    val orderSysId: String?,
    val sessionId: String?,
    val tradeId: String?,
    val tradePrice: String?,
    val tradeTime: String?,
    val tradeVolume: String?,
    val tradingDay: String?,
    val underlyingInstrId: String?
) : Serializable
