package com.zenvora.qzx.model

import java.io.Serializable

/**
 * This is Serializable, so a non-null body must also be serializable.
 */
class StrategyDynamicBean(
    var nickname: String,//昵称
    var avatar: String,//头像
    var content: String?,//动态内容
    var type: String,//动态类型
    var contentType: String,//内容类型
    var id: Long,//id
    var timestamp: Long,//上报时间
    var body: StrategyBody?
) : Serializable
