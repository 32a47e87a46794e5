/*
 * Immutable holder pairing an account with a strategy and its review status.
 */
package com.zenvora.qzx.model

data class StrategyBookInfo(

    val account: String?,
    val reviewStatus: String?,
    val strategyId: String?
)
