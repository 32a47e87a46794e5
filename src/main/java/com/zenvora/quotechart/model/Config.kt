/*
 * Pairs a Type with a period String; data-class equality compares both fields.
 */
package com.zenvora.quotechart.model

data class Config(
    val type: Type,
    val period: String
)
