/*
 * Wraps one instrument id; equality and hashing use only that field.
 */
package com.zenvora.qzx.model

data class UserCategoryData(val instId: String)
