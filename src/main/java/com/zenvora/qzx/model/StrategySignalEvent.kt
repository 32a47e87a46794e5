/*
 * Holds one nullable StrategySignalBean and has no behaviour beyond carrying it.
 */
package com.zenvora.qzx.model

class StrategySignalEvent(val strategySignalBean: StrategySignalBean?)
