/*
 * Holds one nullable StrategySignalData and has no behaviour beyond carrying it.
 */
package com.zenvora.qzx.model

class StrategySignalListEvent(val signalData: StrategySignalData?)
