/*
 * Holds one article record whose fields may each be absent, with extra attributes nested in an
 * ArticalAttrs value.
 */
package com.zenvora.qzx.model

data class ArticalBean(
    val appendStatus: String?,
    val appendTime: Any?,
    val attrs: ArticalAttrs?,
    val authorId: String?,
    val content: String?,
    val contentType: String?,
    val createTime: Long?,
    val id: Int?,
    val publishStatus: String?,
    val publishTime: Long?,
    val summary: String?,
    val title: String?,
    val type: String?,
    val updateTime: Long?
)
