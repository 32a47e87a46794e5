/*
 * Holds one held position, with today's and yesterday's quantities and optional stop-loss and
 * take-profit settings. It is Serializable. Numbers default to zero, flags to false and text to
 * null until set, so an unfilled instance reads as an empty, disabled position.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Positions : Serializable {

    var id: String? = null
    var available = 0
    var averagePrice = 0.0
    var dealTime: Long = 0
    var decimalNum = 0
    var direction: String? = null
    var holdingProfit = 0.0
    var inst: String? = null
    var isOpened = false
    var lsPrice = 0.0
    var market: String? = null
    var priTick = 0.0
    var price = 0.0
    var quantity = 0
    var stopLossEnabled = false
    var stopLossTriggerPrice = 0.0
    var subjectId: String? = null
    var subjectName: String? = null
    var takeProfitEnabled = false
    var takeProfitTriggerPrice = 0.0
    var volMul = 0
    var yesterdayAvailable = 0
    var yesterdayQuantity = 0
    var yesterdaySensitive = false

}
