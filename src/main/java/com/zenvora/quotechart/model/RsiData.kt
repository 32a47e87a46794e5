/*
 * Serializable holder of the RSI12 and RSI6 float values.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class RsiData(
    val rsi12: Float,
    val rsi6: Float,
) : Serializable
