/*
 * Data class of nullable communityId, pictures and pushBySms, all held as strings.
 */
package com.zenvora.qzx.model

data class ArticalAttrs(
    val communityId: String?,
    val pictures: String?,
    val pushBySms: String?
)
