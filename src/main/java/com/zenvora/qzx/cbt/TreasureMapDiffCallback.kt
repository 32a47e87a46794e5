/*
 * Decides which treasure map rows in a list diff count as the same item, by matching non-null
 * product names, and whether a matched row has changed, by comparing only riseFall.
 */
package com.zenvora.qzx.cbt

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zenvora.qzx.model.TreasureMap

class TreasureMapDiffCallback(newList: List<TreasureMap>?) :
        BaseQuickDiffCallback<TreasureMap>(newList) {
    override fun areItemsTheSame(oldItem: TreasureMap, newItem: TreasureMap): Boolean {
        val newProductName = newItem.productName
        val oldProductName = oldItem.productName

        // A null name on either side never matches, so two unnamed rows are always treated as
        // different items.
        return if (newProductName == null || oldProductName == null) {
            false
        } else newProductName == oldProductName

    }

    override fun areContentsTheSame(oldItem: TreasureMap, newItem: TreasureMap): Boolean {
        return newItem.riseFall == oldItem.riseFall
    }
}
