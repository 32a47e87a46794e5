package com.zenvora.websocket.modle

const val HAND_ASSET = "MANUAL"
/**
 * isStrategyAsset tests only for not MANUAL, never compares against QUANT.
 */
const val STRATEGY_ASSET = "QUANT"
