/*
 * Holds a nullable token, code and phone; equality compares all three.
 */
package com.zenvora.qzx.model

data class UmengVertify(val token: String?, val code: String?, val phone: String?)
