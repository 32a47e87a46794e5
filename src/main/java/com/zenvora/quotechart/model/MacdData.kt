/*
 * Serializable holder of the MACD, DEA and DIF float values.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class MacdData(
    val macd: Float,
    val dea: Float,
    val dif: Float,
) : Serializable
