/*
 * Mutable order record with no behaviour; every field can be read and written freely.
 */
package com.zenvora.qzx.model

/**
 * Has only a no-argument constructor, so every field starts at zero or null until assigned.
 */
class OrderData {
    var id: Long = 0 // orderId
    var userId: String? = null
    var accountUnitId = 0
    var investor: String? = null
    var subjectId: String? = null // 标的
    var direction: String? = null // 方向
    var operation: String? = null
    var bidType: String? = null
    /**
     * Inferred as Double, so prices are binary floating point and may not match exact decimals.
     */
    var price = 0.0 // 价格
    var quantity = 0 // 委托量 也叫Orde Qty
    var status: String? = null
    var dealQuantity = 0
    var lastDealTime: Long = 0
    var cancelQuantity = 0 // 撤单量
    var cancelTime: Long = 0 // 撤单时间
    var gtsLocalId: Long = 0
    var gtsOrderSysId: Long = 0
    var gtsResult: String? = null
    var gtsRsp: String? = null
    var gtsRtn: String? = null
    var createTime: Long = 0 // 订单创建时间
    var updateTime: Long = 0
    var entrustTime: Long = 0
    var ttl: String? = null
}
