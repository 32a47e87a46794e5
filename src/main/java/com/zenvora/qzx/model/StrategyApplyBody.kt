/*
 * Holds an applicant's request details for a strategy; memo defaults to empty.
 */
package com.zenvora.qzx.model

data class StrategyApplyBody(
        val name: String?,
        val phone: String?,
        val product: String?,
        val money: String?,
        val type: String?,
        val memo: String? = ""
)
