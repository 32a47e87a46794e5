/*
 * Serializable holder of the MA5, MA10 and MA20 float values.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class MaData(
    val ma5: Float,
    val ma10: Float,
    val ma20: Float,
) : Serializable
