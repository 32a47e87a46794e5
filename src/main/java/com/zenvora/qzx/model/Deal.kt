/*
 * Open, mutable deal record whose numbers default to zero and text to null.
 */
package com.zenvora.qzx.model

open class Deal {
    var dealTime: Long = 0
    var quantity: Long = 0
    var direction: String? = null
    var price: Double = 0.0
    var id: Long = 0
    var operation: String? = null
    var subjectId: String? = null
    var subjectName: String? = null

}
