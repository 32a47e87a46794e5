/*
 * Serializable payload behind a message: MessageBean.getItemType reads its type to pick text,
 * link, brief, article or trade views, nested data carries trade details, and images is the only
 * field declared non-nullable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MessageData(
    val images: List<String>,
    val app: String?,
    val brief: String?,
    val publishTime: Long?,
    val updateTime: Long?,
    val title: String?,
    val type: String?,
    val content: String?,
    val url: String?,
    val appId: String?,
    val createTime: Long?,
    val publishTimestamp: Long?,
    val contentType: String?,
    val recommendStatus: String?,
    val status: String?,
    val data: TradeMsg?,
    val tickCount: String?,
    val instanceId: String?,
    val instanceName: String?,
    val tradeCount: String?,
    val orderCount: String?,
    val runningPeriodPercentile: Double?,
    val runningPeriod: String?,
    val runningPeriodPercentage: Double?
) : Serializable
