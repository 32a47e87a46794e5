/*
 * Immutable, serializable log line whose toString shows only content and level, leaving out
 * createTime.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class StrategyLogDetail(
    val content: String?,
    val createTime: Long?,
    val level: String?
) : Serializable {


    override fun toString(): String {
        return "content: $content, level: $level"
    }
}
