/*
 * Immutable body carrying nullable smsToken and reason values.
 */
package com.zenvora.qzx.model

data class StrategyListBody(
    val smsToken: String?,
    val reason: String?
)
