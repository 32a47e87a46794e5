/*
 * Holds one recommended strategy's attributes as an immutable value whose fields are all nullable.
 * Implementing Serializable lets it go through Java serialization.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Only the four time fields are Long and wechatWorkTags is Int. Prices, durations and return
 * ratios stay strings, so numeric use needs parsing and handling of null or unparsable text.
 * Equality and copy cover every constructor property.
 */
data class RecommandStrategyAttrs(
    val apps: String?,
    val attachments: String?,
    val authorId: String?,
    val bizGroups: String?,
    val bookingEndTime: Long?,
    val bookingStartTime: Long?,
    val description: String?,
    val discountPrice: String?,
    val duration: String?,
    val endTime: Long?,
    val exemption: String?,
    val funds: String?,
    val introduce: String?,
    val originalPrice: String?,
    val period: String?,
    val pl: String?,
    val pl1M: String?,
    val pl1Y: String?,
    val pl1d: String?,
    val pl2Y: String?,
    val pl3M: String?,
    val pl3Y: String?,
    val pl6M: String?,
    val plExpected1Y: String?,
    val plRatio: String?,
    val products: String?,
    val protocol: String?,
    val qa: String?,
    val qm: String?,
    val retracement: String?,
    val risk: String?,
    val sdc: String?,
    val sharpRatio: String?,
    val sourcePath: String?,
    val sourceRepo: String?,
    val source_v2: String?,
    val startTime: Long?,
    val summary: String?,
    val systems: String?,
    val types: String?,
    val variables_v2: String?,
    val wechatWorkApp: String?,
    val wechatWorkCorp: String?,
    val wechatWorkTags: Int?,
    val winRatio: String?
):Serializable
