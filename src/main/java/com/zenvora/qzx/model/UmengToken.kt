/*
 * Pairs a nullable token with an app key; equality compares both.
 */
package com.zenvora.qzx.model

data class UmengToken(val token: String?, val appKey: String?)
