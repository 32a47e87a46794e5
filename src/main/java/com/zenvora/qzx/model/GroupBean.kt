/*
 * Holds one group record; mutexTags is typed Any, so callers must cast it.
 */
package com.zenvora.qzx.model

data class GroupBean(
    val createTime: Long?,
    val group: String?,
    val mutexTags: Any?,
    val name: String?,
    val priority: Int?,
    val tag: String?
)
