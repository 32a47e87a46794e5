package com.zenvora.qzx.model

/**
 * 反向通知
 */
class StrategyIndicatorEvent(val indicatorData: IndicatorData?, val instanceId: String?)
