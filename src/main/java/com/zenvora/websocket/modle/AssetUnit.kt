/*
 * Holds one account's asset and balance figures in a serializable data class. It classifies the
 * account as manual or strategy from its type string and copies a few core figures into an
 * AssetUnitCommon. The type literals match the HAND_ASSET and STRATEGY_ASSET constants declared
 * after the class.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

/**
 * Every property is nullable, so callers must handle null for any figure, and Serializable allows
 * Java serialization of instances.
 */
data class AssetUnit(
    val availableBalance: Double?,                                      // 可用资金
    val closeProfit: String?,
    val closeProfitByDate: String?,
    val commission: String?,
    val currencyId: String?,                                            // 币种标识符
    val deposit: String?,
    val equity: Double?,                                                // 账户权益的值
    val exerciseFrozenMargin: String?,
    val frozenBalance: String?,
    val frozenCommission: String?,
    val frozenMargin: String?,
    val frozenPremium: String?,
    val fundEquity: Double?,
    val fundMortgage: String?,
    val id: String?,                                                    // 资产标识符
    val margin: Double?,
    val name: String?,                                                  // 名称
    val optionsMarketValue: String?,                                    // 期权参考市值
    val positionProfit: Double?,                                        // 持仓盈亏
    val positionProfitByDate: Int?,                                     // 持仓盈亏以昨日盯市为准 日盈亏
    val premium: String?,
    val riskDegree: String?,                                            // 风险度
    val scopeId: Int?,                                                  // 范围标识符
    val type: String?,                                                  // 账户类型 "MANUAL"---手动,"QUANT"---策略
    val unFrozenBalance: String?,
    val warrantMortgage: String?,
    val withdraw: Long?,
    val withdrawBalance: String?,                                       // 可取资金
    val ydBalance: String?,                                             // 昨日余额
    val ydFundEquity: String?,
    val ydPositionMargin: String?,                                      // 上一交易日持仓保证金
) : Serializable {

    // True only when type equals "MANUAL" exactly; a null or differently cased type gives false,
    // as it does in isStrategyAsset.
    val isHandAsset get() = type == "MANUAL"
    fun isStrategyAsset() = type == "QUANT"

    // Copies only id, scopeId, type, availableBalance, fundEquity, equity and positionProfit into
    // a new AssetUnitCommon; no other field is set here.
    fun toAssetUnitCommon(): AssetUnitCommon {
        val model = AssetUnitCommon()

        model.id = id
        model.scopeId = scopeId
        model.type = type
        model.availableBalance = availableBalance
        model.fundEquity = fundEquity
        model.equity = equity
        model.positionProfit = positionProfit

        return model

    }
}

/**
 * Same literals that isHandAsset and isStrategyAsset compare against, though those checks use
 * inline strings.
 */
const val HAND_ASSET = "MANUAL"
const val STRATEGY_ASSET = "QUANT"
