/*
 * Data class wrapping a nullable count, so equality compares that value.
 */
package com.zenvora.qzx.model

data class MessageCount(
    val count: Int?
)
