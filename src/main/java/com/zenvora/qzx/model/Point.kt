/*
 * Immutable coordinate pair; equality compares both Float fields exactly.
 */
package com.zenvora.qzx.model

data class Point(val x: Float, val y: Float)
