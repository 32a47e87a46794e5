package com.zenvora.qzx.model

import java.io.Serializable

//基金具体内容
data class FundDetail(
    val LIST_DATE_SINGLE: String?,
    val PRODUCT_NAME: String?,
    val RATING: String?,
    val RETURN_ACCUM: String?,
    val REPORT_DATE: String?,
    val RETURN_RATE_1M: String?,
    val RETURN_RATE_1Y: String?,
    val RETURN_RATE_3M: String?,
    val SECURITY_ID: String?,
    val SEC_FULL_NAME: String?,
    val TOTAL_ASSET_SINGLE: String?
) : Serializable
