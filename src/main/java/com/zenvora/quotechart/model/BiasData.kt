package com.zenvora.quotechart.model

/**
 * Holds one BIAS value per point, kept in the field bias6.
 */
data class BiasData(
    val bias6: Float,
)
