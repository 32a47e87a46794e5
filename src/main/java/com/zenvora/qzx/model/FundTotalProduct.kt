/*
 * Serializable value type for one fund product: the ID and name are required, and the
 * participation, average and maximum return, and value-name fields are optional strings.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class FundTotalProduct(val PARTICIPATION: String?,
                            val PRODUCT_ID: String,
                            val PRODUCT_NAME: String,
                            val RETURN_AVG: String?,
                            val RETURN_MAX: String?,
                            val VALUE_NAME_CN: String?,
                            val VALUE_NAME_CN_RATIO: String?
) : Serializable
