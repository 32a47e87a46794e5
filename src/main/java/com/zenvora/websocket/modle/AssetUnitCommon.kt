/*
 * Serializable record of an asset unit's balances, equity and profit, classed as a hand or
 * strategy asset by its type.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

class AssetUnitCommon : Serializable {
    var id: String? = ""
    var scopeId:Int?=0
    var type: String? = ""
    var availableBalance: Double? = 0.0
    var fundEquity: Double? = 0.0
    var equity:Double?=0.0
    var positionProfit:Double?=0.0

    val isHandAsset get() = type == HAND_ASSET
    /**
     * Any type other than HAND_ASSET, including a null one, counts as a strategy asset.
     */
    fun isStrategyAsset() = type != HAND_ASSET
    /**
     * The JvmName keeps this getter from clashing with the same-named function on the JVM.
     */
    val isStrategyAsset: Boolean @JvmName("isStrategyAssetValue") get() = isStrategyAsset()
}
