package com.zenvora.quotechart.model

/**
 * @Description:    买卖收益
 */
data class ProfitBean(
    val x: Long,
    val y: Float
)
