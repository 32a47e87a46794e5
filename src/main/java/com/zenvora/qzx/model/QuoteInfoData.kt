package com.zenvora.qzx.model

/**
 * @ desc    :明细模型
 */
data class QuoteInfoData(
    val type: String,
    val value: String?
)
