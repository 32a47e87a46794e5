/*
 * Serializable trading account for a strategy: id, status, fund, open-position flag, positions and
 * strategies, every field nullable and immutable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class StrategyWithoutAsset(
    val strategyId: String?,
    val enableOpenPosition: Boolean?,
    val fund: Fund?,
    val strategyName: String?,
    val strategyStatus: String?,
    val positions: List<StrategyPositions>?,
    val strategies: List<Strategy>?
) : Serializable
