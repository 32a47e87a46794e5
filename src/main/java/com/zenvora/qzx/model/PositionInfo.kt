/*
 * Holds one position's prices, quantities and profit figures in mutable, non-null properties.
 * Because it is Serializable, a whole instance can be written by Java object serialization.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class PositionInfo(
    var id: Int,
    var contract: String,
    var pupil: String,
    var openPrice: String,
    var averagePrice: Float,
    var position: Float,
    var profitAndLoss: Float,
    var profitAndLossRate: Float,
    var quantity: Float,
    var holdProfits: Double, // 持仓盈亏
    var code: String,
    var direction: String,
    var lastDealTime: String,
    var market: String,
    var name: String,
    var type: String,
    var operation: String,
    var volMul: Int,
    var loss: String
) : Serializable {}
