package com.zenvora.qzx.model

/**
 * 预案步骤
 */
data class SolutionStep(
    /**
     * 具体执行内容
     */
    val body: SolutionStepBody?,
    val id: String?,
    val assetUnitId: String?,
    val assetUnitName: String?,
    /**
     * 下单方式
     */
    val type: String?
)
