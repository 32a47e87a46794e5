/*
 * Holds one account's funds snapshot as a response payload extending BaseResp, and can copy a few
 * of its balance figures into an AssetUnitCommon, while every other field stays only on this
 * object.
 */
package com.zenvora.websocket.modle

data class TradeAccount(
    val accountId: String,
    val availableBalance: Double,
    val closeProfit: Double,
    val closeProfitByDate: Double,
    val commission: Double,
    val currencyId: String,
    val deposit: Double,
    val equity: Double,
    val exerciseFrozenMargin: Double,
    val frozenBalance: Double,
    val frozenCommission: Double,
    val frozenMargin: Double,
    val frozenPremium: Double,
    val fundEquity: Double,
    val fundMortgage: Double,
    val margin: Double,
    val optionsMarketValue: Double,
    val positionProfit: Double,
    val positionProfitByDate: Double,
    val premium: Double,
    val riskDegree: Double,
    val unFrozenBalance: Double,
    val warrantMortgage: Double,
    val withdraw: Double,
    val withdrawBalance: Double,
    val ydBalance: Double,
    val ydFundEquity: Double,
    val ydPositionMargin: Double
): BaseResp() {
    /**
     * Builds a new AssetUnitCommon on each call, fixes its type to MANUAL and copies only
     * available balance, fund equity, equity and position profit, so margins, commissions and
     * yd-prefixed figures are dropped.
     */
    fun toAssetUnitCommon(): AssetUnitCommon {
        return AssetUnitCommon().also {
            it.id = ""
            it.scopeId = 0
            it.type = "MANUAL"
            it.availableBalance = availableBalance
            it.fundEquity = fundEquity
            it.equity = equity
            it.positionProfit = positionProfit
        }
    }
}
