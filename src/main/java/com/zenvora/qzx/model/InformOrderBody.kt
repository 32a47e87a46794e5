/*
 * Mutable order form state covering fund, instrument, direction, prices, quantities, take-profit
 * and stop-loss points and yesterday's position figures, mostly starting at null, zero or false.
 */
package com.zenvora.qzx.model

class InformOrderBody {
    /**
     * Only field with a nonzero default, -1.
     */
    var fundId = -1
    var direction: String? = null
    var code: String? = null
    var price = 0f

    var available: Long = 0
    var quantity: Long = 0
    var total: Long = 0
    var market: String? = null
    var lsPrice = 0f
    var operation: String? = null
    var instName: String? = null

    var priTick = 0.0
    var decimalNum = 0
    var isAddQuantityOrder = false
    var takeProfitPoint = 0f
    var stopLossPoint = 0f
    var userSetPrice = 0f
    var bidType: String? = null
    var yesterdayAvailable = 0
    var yesterdaySensitive = false
    var yesterdayQuantity = 0
    var suggestPrice = 0.0f
}
