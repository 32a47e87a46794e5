/*
 * Read-only order fields all start null; price and volume are kept as strings, not numbers.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class ConnectReportOrder : Serializable {
    val exchangeId: String? = null
    val price: String? = null
    val orderRef: String? = null
    val instrumentId: String? = null
    val direction: String? = null
    val volume: String? = null
    val offset: String? = null
}
