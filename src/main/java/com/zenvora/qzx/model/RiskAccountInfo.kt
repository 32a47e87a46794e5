/*
 * Mutable fields for a futures account risk notice; both numbers start at 0.
 */
package com.zenvora.qzx.model

/**
 * 期货账户风控通知
 */
class RiskAccountInfo {
    var accountNo: String? = null
    var accountUnitId = 0 //账户单元id
    var num = 0 //风险数量
}
