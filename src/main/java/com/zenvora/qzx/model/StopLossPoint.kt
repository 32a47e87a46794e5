package com.zenvora.qzx.model

/**
 * 成交分析 止损点
 */
class StopLossPoint(var v: Float)
