/*
 * Holds a nullable addr, username and password for Ricequant.
 */
package com.zenvora.qzx.model

data class Ricequant(
    val addr: String?,
    val password: String?,
    val username: String?
)
