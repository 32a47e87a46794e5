/*
 * Serializable company record with nullable uppercase-named string fields plus an optional
 * FundDetail list.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class FundCompanyDetail(
    val LIST_DATE: String?,
    val PARTY_FULL_NAME: String?,
    val PARTY_ID: String?,
    val RETURN_ACCUM: String?,
    val TOTAL_ASSET: String?,
    val datas: List<FundDetail>?
) : Serializable
