/*
 * Compares Category lists for a diffing adapter: items match by inst and contents match by the
 * quote's last price. If either value is null on either side, both checks return false, so such
 * items count as different or changed.
 */
package com.zenvora.qzx.quote

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.garviria.qxtquote.bean.Category

class QuoteDiffCall(newList: List<Category>?) :
        BaseQuickDiffCallback<Category>(newList) {

    override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
        val newInst = newItem.inst
        val oldInst = oldItem.inst
        if (newInst != null && oldInst != null) {
            return newInst == oldInst
        }
        return false
    }

    override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
        val newPrice = newItem.quote?.lsPri
        val oldPrice = oldItem.quote?.lsPri
        if (newPrice != null && oldPrice != null) {
            return newPrice == oldPrice
        }
        return false
    }

}
