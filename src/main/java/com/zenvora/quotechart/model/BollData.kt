/*
 * Groups up, mid and down Floats into one Serializable data object.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class BollData(
    val up: Float,
    val mid: Float,
    val down: Float,
) : Serializable
