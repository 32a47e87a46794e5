/*
 * Serializable, mutable category record grouping tags and an optional strategy list under an id
 * and name.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class StrategyCategoryBean(
    var id: Int,
    var name: String?,
    var minFunds: String?,
    var tags: Array<String>?,//标签，所属标签列表
    var strategies: Array<StrategyBean>? = null,//策略列表，所属策略列表
    var type: String,//安全程度
    var status: String,//状态
    var createTime: Long,
    var updateTime: Long,
    var sort: Long//排序数值
) : Serializable {

}
