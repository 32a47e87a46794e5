/*
 * Decides which asset units are the same row, whether a matched row must rebind, and which partial
 * refresh it gets. The diff calls areItemsTheSame first, then areContentsTheSame, and
 * getChangePayload only for rows whose contents differ.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zenvora.qzx.model.AiConnectAssetUnits

class StrategyRunDiffCallback(newList: MutableList<AiConnectAssetUnits>?) :
    BaseQuickDiffCallback<AiConnectAssetUnits>(newList) {

    override fun areItemsTheSame(
        oldItem: AiConnectAssetUnits,
        newItem: AiConnectAssetUnits
    ): Boolean {
        //唯一id相同就判定是同一条
        val id = newItem.id
        // Rows match only when both ids are non-null and equal; a null id on either side makes the
        // row count as removed and re-inserted.
        val oId = oldItem.id
        return if (id != null && oId != null) {
            id == oId
        } else {
            false
        }
    }

    override fun areContentsTheSame(
        oldItem: AiConnectAssetUnits,
        newItem: AiConnectAssetUnits
    ): Boolean {
        // List changes count only when the old list is non-null, so null to non-null strategies or
        // positions count as unchanged. Profit counts as changed on any switch between null and
        // non-null or any inequality, so profit 5 to 7 with equal lists returns false.
        val oldList = oldItem.strategies
        val oldProfit = oldItem.fund?.profit
        val oldPositions = oldItem.positions
        val newList = newItem.strategies
        val newProfit = newItem.fund?.profit
        val newPositions = newItem.positions

        //内容不一样，所以需要刷新了
        return !(oldList != null && oldList.isEmpty() && newList != null && newList.isNotEmpty()
                || (oldList != null && oldList.isNotEmpty() && newList != null && newList.isEmpty())
                || (oldList != null && (oldList != newList))
                || (oldProfit != null && newProfit == null)
                || (oldProfit == null && newProfit != null)
                || (oldProfit != null && (oldProfit != newProfit))
                || (oldPositions != null && oldPositions.isEmpty() && newPositions != null && newPositions.isNotEmpty()
                || (oldPositions != null && oldPositions.isNotEmpty() && newPositions != null && newPositions.isEmpty())
                || (oldPositions != null && (oldPositions != newPositions))
                ))
    }

    override fun getChangePayload(
        oldItem: AiConnectAssetUnits,
        newItem: AiConnectAssetUnits
    ): Any? {
        val oldList = oldItem.strategies
        val oldFund = oldItem.fund
        val oldPositions = oldItem.positions
        val newList = newItem.strategies
        val newFund = newItem.fund
        val newPositions = newItem.positions


        //在这里进行类型判断，然后进行不同的局部刷新
        if (oldList != null && oldList.isEmpty() && newList != null && newList.isNotEmpty()
            || (oldList != null && oldList.isNotEmpty() && newList != null && newList.isEmpty())
            || oldList != null && oldList != newList
        ) {
            // Strategies are checked first, so when strategies and fund both change, only the
            // state payload is sent.
            return StrategyRunningAdapter.STRATEGY_STATE_PAYLOAD
        }
        // The whole fund is compared here, while the content check compares only its profit; the
        // state payload is the fallback when no check matches.
        return if (oldFund != null && newFund == null
            || oldFund == null && newFund != null
            || oldFund != null && oldFund != newFund
        ) {
            StrategyRunningAdapter.STRATEGY_FUND_PAYLOAD
        } else if (oldPositions != null && oldPositions.isEmpty() && newPositions != null && newPositions.isNotEmpty()
            || (oldPositions != null && oldPositions.isNotEmpty() && newPositions != null && newPositions.isEmpty())
            || oldPositions != null && oldPositions != newPositions
        ) {
            StrategyRunningAdapter.STRATEGY_POSITION_PAYLOAD
        } else StrategyRunningAdapter.STRATEGY_STATE_PAYLOAD


    }

    fun needChange() {


    }

}
