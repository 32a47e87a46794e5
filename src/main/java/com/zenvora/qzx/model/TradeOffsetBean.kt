package com.zenvora.qzx.model

/**
 * All three fields may be null; their names keep the underscores exactly.
 */
data class TradeOffsetBean(
    val __objclass__: String?,
    val _name_: String?,
    val _value_: String?
)
