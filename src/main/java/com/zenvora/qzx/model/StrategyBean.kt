package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 策略
 */
class StrategyBean(var column: String,
                   var id: Int,
                   var name: String,
                   var img: String,
                   var description: String?,
                   var status: String,
                   var attrs: Attrs?,
                   var type: String,
                   var subscribeCount: Int = 0,
                   var d7PL: Float,
                   var d5PL: Float,
                   var d20PL: Float,
                   var y1PL: Float,
                   var maxRetracement: Float,
                   var initial: Float,
                   var videoUrl: String,
                   var total: Float,
                   var createTime: Long,
                   var updateTime: Long,
                   var auth: Auth,
                   var profitAndLoss: String,
                   var profitAndLossRate: String,
                   var holdingProfit: String?,
                   var dailyHoldingProfit: String,
                   var dailyHoldingProfitRate: String,
                   var tags: ArrayList<String>,
                   var tradingStatus: String,
                   var isFirstItem: Boolean = false,
                   var subscribeStatus: String,
                   var broadcastStatus: String,
                   var d7WR: String?//7日胜率
) : Serializable
