/*
 * String keys for the auxiliary indicator items and the volume item.
 */
package com.zenvora.quotechart.utils

const val MACD = "MACD"
const val BOLL = "BOLL"
const val KDJ = "KDJ"
const val RSI = "RSI"
const val CCI = "CCI"
const val BIAS = "BIAS"
const val 相对强弱 = "相对强弱"

const val VOL = "VOL"
