/*
 * Activity content and type with an untyped payload that callers must cast.
 */
package com.zenvora.qzx.model

data class UserActivity(
    val content: String?,
    val type: String?,
    /**
     * 可能是String或者其他
     */
    val data: Any?
)
