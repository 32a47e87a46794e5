/*
 * Describes one order's state. Numeric fields start at zero and text fields at null until they are
 * set.
 */
package com.zenvora.qzx.model

class PositionOrderStatus {

    var id: Long = 0
    var subjectId: String? = null
    var subjectName: String? = null
    var direction: String? = null
    var operation: String? = null
    var quantity: Long = 0
    var cancel: Long = 0
    var deal: Long = 0
    var status: String? = null
    var messages: String? = null
    var price = 0.0
    var entrustTime: Long = 0
}
