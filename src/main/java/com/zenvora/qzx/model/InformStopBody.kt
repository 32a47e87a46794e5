/*
 * Mutable stop order body: subject, instrument, direction, quantity, price, market, type and ttl
 * fields.
 */
package com.zenvora.qzx.model

class InformStopBody {
    var subjectId: String? = null
    var code: String? = null
    var direction: String? = null
    var quantity = 0
    var price = 0.0
    var market: String? = null
    var type: String? = null
    var ttl: String? = null
    var instName: String? = null
}
