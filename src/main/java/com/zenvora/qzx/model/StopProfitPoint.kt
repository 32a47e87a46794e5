package com.zenvora.qzx.model

/**
 * 成交分析 止盈点
 */
class StopProfitPoint(var v: Float)
