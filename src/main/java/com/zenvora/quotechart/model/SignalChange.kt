package com.zenvora.quotechart.model

/**
 * @Description:    信号的集合
 */
class SignalChange(val signalList: ArrayList<StrategySignalChart>)
