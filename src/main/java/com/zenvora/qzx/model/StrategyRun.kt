/*
 * Serializable holder of a strategy run: its asset units, control level and trading account, all
 * nullable and mutable, defaulting to null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class StrategyRun : Serializable {
    var assetUnits: List<AiConnectAssetUnits>? = null
    var controlLevel: String? = null
    var tradingAccount: StrategyWithoutAsset? = null
}
