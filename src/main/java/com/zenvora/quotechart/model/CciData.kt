package com.zenvora.quotechart.model

/**
 * Holds one CCI value per point, kept in the field cci14.
 */
data class CciData(
    val cci14: Float,
)
