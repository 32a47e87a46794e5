package com.zenvora.quotechart.model

/**
 * @Description:    开单 加平仓
 */
class OpenOrderEvent(val signalChart: StrategySignalChart?)
