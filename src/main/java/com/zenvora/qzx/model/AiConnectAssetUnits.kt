/*
 * Serializable asset-unit record that also serves as a multi-type list item; its type string picks
 * the view type, and its helpers read only the first strategy's run state and whether any
 * positions exist.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class AiConnectAssetUnits(
    val assetUnitAccount: String?,
    val enableOpenPosition: Boolean?,
    val fund: Fund?,
    val id: Int?,
    val name: String?,
    val type: String?,
    val strategyName: String?,
    val strategyStatus: String?,
    val positions: ArrayList<StrategyPositions>?,
    val strategies: ArrayList<Strategy>?
) : Serializable, MultiItemEntity {

    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    var strategyId: String = ""

    companion object {
        // 手动量化
        const val MANUAL_QUANT = 2

        // 量化
        const val QUANT = 1
    }

    override fun getItemType(): Int {
        when (type) {
            QUANT_STR -> return QUANT
            MANUAL_QUANT_STR -> return MANUAL_QUANT
        }
        // A null or unmatched type falls back to QUANT; for example, "MANUAL" yields 1.
        return QUANT
    }

    /**
     * 策略是否运行
     */
    fun strategyIsRun(): Boolean {
        strategies?.let {
            if (it.isNotEmpty()) {
                return it.first().strategyIsRun()
            }
        }
        return false
    }

    /**
     * 是否无持仓
     */
    fun isEmptyPosition(): Boolean {
        return positions == null || positions.size == 0
    }
}
