/*
 * Immutable record of one exception entry: account, body, id, time and type, all nullable.
 */
package com.zenvora.qzx.model

data class Exceptions(
    val account: String?,
    val body: Bodys?,
    val id: String?,
    val time: Long?,
    val type: String?
)
