/*
 * Wraps an optional OrderData payload with a response code, status and message, all nullable.
 */
package com.zenvora.qzx.model

class PositionOrderInfo {

    var code: String? = null
    var data: OrderData? = null
    var status: String? = null
    var message: String? = null

}
