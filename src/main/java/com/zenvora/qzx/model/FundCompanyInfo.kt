/*
 * Serializable data class of four nullable strings covering party, product and return fields.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class FundCompanyInfo(
    val PARTY_FULL_NAME: String?,
    val PARTY_ID: String?,
    val PRODUCT_ID: String?,
    val RETURN_ACCUM: String?
) : Serializable
