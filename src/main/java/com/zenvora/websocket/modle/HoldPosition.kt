package com.zenvora.websocket.modle

// 持仓对象
data class HoldPosition(
    val accountId: String?,
    val availablePositionVolume: Int?,

    val closeBalance: Double?,

    val closeFrozenVolume: Int?,

    val closeProfit: Double?,

    val closeVolume: Int?,

    val combVolume: Int?,

    val commission: Double?,

    val direction: String?,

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

    val openFrozenVolume: Int?,

    val openVolume: Int?,

    val optionsMarketValue: Double?,

    val positionCost: Double?,

    val positionMargin: Double?,

    val positionProfit: Double?,

    val positionVolume: Int?,

    val premium: Double?,

    val todayAvailablePositionVolume: Int?,

    val todayPositionVolume: Int?,

    val underlyingInstrId: String?,

    val ydPositionVolume: Int?
)
