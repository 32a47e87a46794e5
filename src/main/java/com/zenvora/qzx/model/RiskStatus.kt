/*
 * Holds one risk-control status in mutable fields; ruleId defaults to -1, while id and num default
 * to 0.
 */
package com.zenvora.qzx.model

/**
 * 风控状态
 */
class RiskStatus {
    var id = 0
    var ruleId = -1
    var ruleName: String? = null
    var showMessage: String? = null
    var status: String? = null
    var userId: String? = null
    var appId: String? = null
    var num = 0
    var createTime: String? = null
}
