/*
 * Serializable triple of nullable strings, held as TradeMsg's offset.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TradeOffsetBean(
    val __objclass__: String?,
    val _name_: String?,
    val _value_: String?
) : Serializable
