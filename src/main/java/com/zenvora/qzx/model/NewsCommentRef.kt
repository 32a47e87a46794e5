/*
 * Serializable link from a comment to an article id and content.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class NewsCommentRef(val articleId: Int?,val content: String?,val contentType: String?) : Serializable
