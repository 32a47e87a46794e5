/*
 * Four non-null Long counters for members, normal and brief articles, and popularity.
 */
package com.zenvora.qzx.model

class MetricsBean(
    var memberCount: Long,
    var normalArticleCount: Long,
    var briefArticleCount: Long,
    var popularityCount: Long,
)
