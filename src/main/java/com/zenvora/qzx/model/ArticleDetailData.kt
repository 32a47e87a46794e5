/*
 * Carries an article's text, image, type and publish time in mutable fields.
 */
package com.zenvora.qzx.model

class ArticleDetailData(
    var title: String?,
    var summary: String?,
    var content: String?,
    var img: String,
    var type: String,
    var publishTime: Long
)
