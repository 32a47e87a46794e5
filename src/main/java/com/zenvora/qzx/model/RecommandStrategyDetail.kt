/*
 * Holds one recommended strategy with its optional attrs block, and builds a new
 * StrategyDetailList from the fields a strategy list needs.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class RecommandStrategyDetail(
    val attrs: RecommandStrategyAttrs?,
    val bookingStatus: String?,
    val createTime: Long?,
    val id: String?,
    val name: String?,
    val prePauseStatus: Any?,
    val reviewStatus: String?,
    val runningStatus: String?,
    val seriesId: Int?,
    val type: String?,
    val updateTime: Long?
):Serializable{
    fun convertToStrategyDetail(): StrategyDetailList {
        var strategyList = StrategyDetailList()
        strategyList.name = this.name
        strategyList.id = this.id
        // When attrs is null, only name and id are copied, and the seven attrs-backed fields keep
        // whatever StrategyDetailList sets when it is created.
        attrs?.let {
            strategyList.types = it.types
            strategyList.plExpected1Y = it.plExpected1Y
            strategyList.products = it.products
            strategyList.funds = it.funds
            strategyList.period = it.period
            strategyList.discountPrice = it.discountPrice
            strategyList.originalPrice = it.originalPrice
        }

        return strategyList
    }
}
