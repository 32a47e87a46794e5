/*
 * Serializable user whose membership, counters and token are mutable; the constructor never sets
 * the token.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 用户
 */
class User(
    val id: String,
    val nickname: String,
    val avatar: String,
    val type: String,
    val attrs: UserAttrs?,
    var membership: Membership?,
    var placeOrder: Int = 0,
    var unread: Int = 0
) : Serializable {
    /**
     * 用户的token
     */
    var token: String? = null

    /**
     * Exact, case-sensitive match, so any other spelling returns false.
     */
    fun isAssistant(): Boolean {
        return type == "ASSISTANT"
    }

    companion object {
        const val RISK_STATUS_REAL_NAME = "2" // 实名认证
        const val RISK_STATUS_EVALUATING = "3" //评测中
    }
}
