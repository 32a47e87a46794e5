/*
 * Wraps the single Float cci14 as an immutable, Serializable data object.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class CciData(
    val cci14: Float,
) : Serializable
