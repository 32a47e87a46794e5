/*
 * A data class of ten nullable fields, two Long timestamps and eight strings, whose equality
 * compares every field.
 */
package com.zenvora.qzx.model

data class BindState(
    val controlledDeviceId: String?,
    val controllerDeviceId: String?,
    val loginCredential: String?,
    val createTime: Long?,
    val status: String?,
    val token: String?,
    val tradingAccount: String?,
    val updateTime: Long?,
    val userId: String?,
    val version: String?
)
