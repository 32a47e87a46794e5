/*
 * Holds one fund manager's profile as nullable strings plus a nested list of fund details; Java
 * serialization of it succeeds only if those list elements are serializable too.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class FundManagerDetail(
	val BACKGROUND_DESC: String?,
	val BIRTHDAY: String?,
	val EDUCATION: String?,
	val GENDER: String?,
	val GRAD_UNIV: String?,
	val NAME: String?,
	val PARTY_FULL_NAME: String?,
	val PARTY_ID: String?,
	val PERSON_ID: String?,
	val PHOTO: String?,
	val PRACTICE_DATE: String?,
	val RETURN_MAN: String?,
	val datas: List<FundDetail>?
): Serializable
