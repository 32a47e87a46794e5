package com.zenvora.qzx.model

/**
 * 预案具体执行内容
 */
class SolutionStepBody(
    val amount: String?,
    val assetUnitId: String?,
    val assetUnitName: String?,
    /**
     * 合约所属交易所
     */
    val exchangeId: String?,
    /**
     * 合约代码
     */
    val instrumentId: String?,
    /**
     * 买卖方向
     */
    val direction: String?,
    /**
     * 开平标志
     */
    val offsetFlag: String?,
    /**
     * 发生时间
     */
    val occurTime: Long?,
    /**
     * 报单价格
     */
    val price: String?,
    /**
     * 报单数量
     */
    val volume: Int?
)
