/*
 * Groups five Floats, l1 through l5, into one Serializable data object.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class FxsqData(
    val l1: Float,
    val l2: Float,
    val l3: Float,
    val l4: Float,
    val l5: Float,
) : Serializable
