package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 资金单元数据结构
 */
class FundUnit(
        var id: Int,
        var accountUsername: String,
        var password: String,
        var name: String,
        var type: String,
        var status: String,
        var currentInterest: Double,
        var available: Double, // 可用余额
        var margin: Double, // 保证金
        var withdrawable: Double, // 可提现
        var frozen: Double, // 冻结金额
        var efficiency: Double, // 净值
        var holdingProfit: Double, // 持仓盈亏
        var attrs: Double, // 综合权益
        var strategyId: Int,
        var strategyName: String,
        var strategyImg: String,
        var strategyTags: ArrayList<String>,
        var initInterest: Double,
        var isDefault: Boolean,
        var broker:String?):Serializable
