/*
 * Single strategy signal that also serves as a list item, since its view type comes from `type`.
 * `convertToStrategySignal` builds a chart signal, taking price precision and instrument fields
 * from a nullable Category.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.qzx.util.round
import java.io.Serializable

class StrategySignalBean : Serializable, MultiItemEntity {
    val direction: String = ""
    val t: Long? = 0
    var strategyId: String? = null
    var price: String? = null
    var volume: String? = null
    var position: String? = null
    var type: String? = null
    var content: String? = null

    companion object {
        const val TYPE_DIR = 1
        const val TYPE_NORMAL = 2
    }

    val py: String? = ""

    val y: String? = ""

    /**
     * Only the exact, case-sensitive string "DIRECTION" maps to TYPE_DIR (1); any other value,
     * null included, maps to TYPE_NORMAL (2).
     */
    override fun getItemType(): Int {
        if (type == "DIRECTION") {
            return TYPE_DIR
        }
        return TYPE_NORMAL
    }

    fun convertToStrategySignal(category: Category?) = StrategySignalChart().also {
        it.strategyId = strategyId
        it.direction = direction
        // With a null category or decimalNum, round gets 0.
        it.price = price?.round(category?.decimalNum ?: 0)?.toPlainString()
        // A null timestamp is stored as 0.
        it.t = t ?: 0
        it.volume = volume
        it.position = position
        it.type = type
        it.instNm = category?.instNm
        it.inst = category?.inst
        it.exchangeId = category?.exch
    }
}
