/*
 * Pairs an instrument id with an indicator; equality compares both strings.
 */
package com.zenvora.qzx.model

data class UserIndexData(val instId: String, val indicator: String)
