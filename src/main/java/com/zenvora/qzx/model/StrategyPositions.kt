/*
 * Position record for one strategy instrument whose equality and hash use only `profit`, so two
 * positions with equal profit match even when other fields differ. `convertToStrategyHoldPosition`
 * copies direction and formats price into a `StrategyHoldPosition`.
 */
package com.zenvora.qzx.model

import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.qzx.util.round
import java.io.Serializable

data class StrategyPositions(
    val direction: String?,
    val exchangeId: String?,
    val instrumentId: String?,
    val instrumentName: String?,
    val profit: Double?,
    val price: String?,
    val frozen: Int?,
    val volume: Int?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other !is StrategyPositions) return false
        return profit == other.profit
    }

    override fun hashCode(): Int = profit.hashCode()

    /**
     * A null price leaves holdPrice null; otherwise round gets step + 1, so step 2 passes 3.
     */
    fun convertToStrategyHoldPosition(step: Int) = StrategyHoldPosition().also {
        it.direction = this.direction
        it.holdPrice = this.price?.round(step + 1)?.toPlainString()
    }
}
