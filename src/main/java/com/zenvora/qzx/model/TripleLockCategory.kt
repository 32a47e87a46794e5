/*
 * Holds a product's enabled flag and expiry time, all non-null.
 */
package com.zenvora.qzx.model

data class TripleLockCategory(
    val product: String,
    val enabled: Boolean,
    val expireTime: Long
)
