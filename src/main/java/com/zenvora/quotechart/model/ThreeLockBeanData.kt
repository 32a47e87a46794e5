/*
 * Immutable record of five Double values l1 to l5, a Long t and an optional SignalDirection.
 */
package com.zenvora.quotechart.model

data class ThreeLockBeanData(
    val l1: Double,
    val l2: Double,
    val l3: Double,
    val l4: Double,
    val l5: Double,
    val t: Long,
    val signal: SignalDirection?
)
