/*
 * Tells the list diff which strategies match and when a matched row needs rebinding.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zenvora.qzx.model.Strategy

class StrategyRunWithoutAssetDiffCallback(newList: List<Strategy>?) :
    BaseQuickDiffCallback<Strategy>(newList) {

    override fun areItemsTheSame(oldItem: Strategy, newItem: Strategy): Boolean {
        // If either id is null the items never match, so the row is treated as removed and
        // inserted.
        return if (newItem.id != null && oldItem.id != null)
            newItem.id == oldItem.id
        else false
    }

    /**
     * Only status is compared, so a change to the name or type alone will not rebind a matched
     * row.
     */
    override fun areContentsTheSame(oldItem: Strategy, newItem: Strategy): Boolean {
        return oldItem.status == newItem.status
    }


}
