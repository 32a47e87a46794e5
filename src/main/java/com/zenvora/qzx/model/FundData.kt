/*
 * Carries one fund's 1-month, 3-month and 1-year return rates with names and IDs, all nullable
 * strings, serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class FundData(
    val RETURN_RATE_1M: String?,
    val RETURN_RATE_1Y: String?,
    val RETURN_RATE_3M: String?,
    val NAME: String?,
    val PERSON_ID: String?,
    val PARTY_FULL_NAME: String?,
    val PARTY_ID: String?,
    val SECURITY_ID: String?,
    val SEC_FULL_NAME: String?
) : Serializable
