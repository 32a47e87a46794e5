/*
 * Wraps the single Float bias6 as an immutable, Serializable data object.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class BiasData(
    val bias6: Float,
) : Serializable
