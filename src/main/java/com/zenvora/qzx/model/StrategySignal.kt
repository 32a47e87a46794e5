/*
 * StompRspBean subclass whose only added field is nullable StrategySignalData, initialised to
 * null.
 */
package com.zenvora.qzx.model

class StrategySignal : StompRspBean() {
    val data: StrategySignalData? = null
}
