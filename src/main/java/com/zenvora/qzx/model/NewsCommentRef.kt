package com.zenvora.qzx.model

/**
 * Every field is nullable; equality compares all three, nulls included.
 */
data class NewsCommentRef(val articleId: Int?,val content: String?,val contentType: String?)
