/*
 * Holds one position's direction and price as strings. isLong accepts either LONG or 多.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class StrategyHoldPosition : Serializable {
    var direction: String? = null
    var holdPrice: String? = null

    // 当前持仓是多头方向 ，多、LONG
    val isLong: Boolean
        get() = "LONG" == direction || "多" == direction
}
