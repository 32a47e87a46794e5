/*
 * Mutable, serializable record of one entrustment: price, entrusted and dealt quantities, entrust
 * and deal times, cancel count, and status, direction and operation strings. Every field starts at
 * zero, false or null until a caller sets it.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Entrustment : Serializable {
    var id: Long = 0
    var subjectId: String? = null
    var subjectName: String? = null
    var isOpened = false

    /**
     * 价格
     */
    var price = 0.0

    /**
     * 成交数量
     */
    var deal: Long = 0

    /**
     * 委托数量
     */
    var quantity = 0

    /**
     * 委托时间
     */
    var entrustTime: Long = 0

    /**
     * 交易成功时间
     */
    var dealTime: Long = 0

    /**
     * 交易状态
     */
    var status: String? = null

    /**
     * 交易方向
     */
    var direction: String? = null

    /**
     * 撤单次数
     */
    var cancel: Long = 0

    /**
     * 操作状态
     */
    var operation: String? = null
}
