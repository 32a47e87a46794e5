/*
 * Serializable holder of five nullable Doubles, l1 to l5, and t.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class IndicatorBean(
    val l1: Double?,
    val l2: Double?,
    val l3: Double?,
    val l4: Double?,
    val l5: Double?,
    val t: Long?
):Serializable
