/*
 * Holds one fund product's figures, such as returns, drawdown and net value, all as nullable
 * strings, so numeric values must be parsed before arithmetic.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Every property is a String, so Java serialization needs nothing further.
 */
data class FundProductDetail(
	val ACCUM_NAV: String?,
	val ADJ_SHARP_RATIO: String?,
	val ANNUAL_TOTAL_RETURN: String?,
	val LIST_DATE_SINGLE: String?,
	val MAX_DRAWDOWN: String?,
	val NAME: String?,
	val PARTY_ID: String?,
	val PRODUCT_NAME: String?,
	val PRODUCT_ID: String?,
	val RETURN_RATE_1M: String?,
	val RETURN_RATE_1Y: String?,
	val RETURN_RATE_3M: String?,
	val SECURITY_ID: String?,
	val SEC_FULL_NAME: String?,
	val TOTAL_ASSET_SINGLE: String?,
	val VALUE_NAME_CN: String?
): Serializable
