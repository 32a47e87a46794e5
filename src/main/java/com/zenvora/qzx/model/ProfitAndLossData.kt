/*
 * Records one profit or loss order with its trigger price, trigger outcome and timestamps. Numbers
 * default to zero and text to null.
 */
package com.zenvora.qzx.model

class ProfitAndLossData {

    var id: Long = 0
    var subjectId: String? = null
    var subjectName: String? = null
    var type: String? = null
    var direction: String? = null
    var price = 0.0
    var quantity: Long = 0
    var ttl: String? = null
    var status: String? = null
    var triggerResult: String? = null
    var triggerTime: Long = 0
    var updateTime: Long = 0
    var createTime: Long = 0
    var triggerPrice = 0.0
    var isOpened = false

}
