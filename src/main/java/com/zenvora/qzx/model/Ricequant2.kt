/*
 * Holds a nullable username and password, with no addr.
 */
package com.zenvora.qzx.model

data class Ricequant2(
    val password: String?,
    val username: String?
)
