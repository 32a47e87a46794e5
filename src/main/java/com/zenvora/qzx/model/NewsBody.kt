/*
 * Carries a news item's title, summary, content, timestamps and reading count, serializable along
 * with its parent NewsBean.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * hasRead is declared in the class body, so equals, hashCode and copy ignore it.
 */
data class NewsBody(
    val appendStatus: String?,
    val attrs: NewsAttrs?,
    val content: String?,
    val contentType: String?,
    val createTime: Long?,
    val id: String?,
    val publishStatus: String?,
    val publishTime: Long?,
    val readingQuantity: Int?,
    val summary: String?,
    val title: String?,
    val type: String?,
    val updateTime: Long?
):Serializable{
    //是否已经标识已读状态
    var hasRead = false
}
