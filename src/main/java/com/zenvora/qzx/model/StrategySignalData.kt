/*
 * Pairs a strategy id with its nullable list of signal beans; both fields are nullable and
 * immutable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class StrategySignalData(
    val strategyId: String?,
    val data: ArrayList<StrategySignalBean>?
) : Serializable
