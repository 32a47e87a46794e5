package com.zenvora.qzx.model

/**
 * 订阅的指标状态变更
 */
class IndicatorUserStateChangeEvent {

}
