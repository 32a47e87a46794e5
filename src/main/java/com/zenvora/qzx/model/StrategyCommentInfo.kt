package com.zenvora.qzx.model

/**
 * isFirst and isLast default to false and nothing in this class sets them. The time fields may
 * also be null.
 */
class StrategyCommentInfo(
    var id: Int,//id
    var strategyId: Int,//策略id
    var strategyAuthorId: String?,//策略作者
    var signalId: Int,//信号id
    var title: String?,//标题
    var content: String?,//内容
    var contentType: String?,//内容类型
    var type: String?,//场景标签
    var typeName: String?,
    var status: String?,// 状态
    var authorId: String?,// 作者 id
    var publishTime: Long?,//发文日期
    var createTime: Long?,
    var updateTime: Long?,
    var isFirst: Boolean = false,
    var isLast: Boolean = false
)
