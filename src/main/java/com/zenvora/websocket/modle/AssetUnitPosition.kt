/*
 * Holds a single position record for an asset unit, with volumes, margins, costs and profit
 * figures. Constructor values are fixed when the object is built, and most of them are nullable.
 * The mutable properties in the body are set afterwards. Implementing Serializable lets instances
 * go through Java serialization.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

data class AssetUnitPosition(
    val accountId: String?,
    val assetUnitId: String?,
    val availablePositionVolume: Int,
    val closeBalance: Double?,
    val closeFrozenVolume: Int?,
    val closeProfit: Double?,
    val closeVolume: Int?,
    val combVolume: Int?,
    val commission: Double?,
    val direction: String,
    val exchangeId: String?,
    val exerciseFrozenMargin: Double?,
    val exerciseFrozenVolume: Int?,
    val frozenCommission: Double?,
    val frozenMargin: Double?,
    val frozenPremium: Double?,
    val hedgeType: String?,
    val instrumentId: String?,
    val openBalance: Double?,
    val openCost: Double?,
    val open_price: Double?,
    val openFrozenVolume: Int?,
    val openVolume: Int?,
    val optionsMarketValue: Double?,
    val positionCost: Double?,
    val positionMargin: Double?,
    val positionProfit: Double?,
    val positionPrice: Double?,
    val positionVolume: Int,
    val premium: Double?,
    val todayAvailablePositionVolume: Int,
    val todayPositionVolume: Int,
    val underlyingInstrId: String?,
    val ydPositionVolume: Int
) : Serializable {
    /**
     * These body properties are outside the data-class equals, hashCode, toString and component
     * functions. Calling copy() also resets them to these defaults, so reassign them afterwards.
     */
    var decimalNum: Int = 0  // 小数点位数
    var dsProfit: Double = 0.0// 盯市浮动盈亏
    var profit: Double = 0.0
    var volMul: Int = 0 //合约乘数
    var categoryName: String = ""// 品种名称
    var productId: String = ""// 品种ID

    /**
     * Nullable even though it starts as false, so readers must treat null as a third case.
     */
    var isStrategyAsset: Boolean? = false

}
