/*
 * Top-level expandable row of the position list, holding InstChildPosition children at level 0.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 持仓状况
 */

class InstPosition(var position: String) : AbstractExpandableItem<InstChildPosition>(), MultiItemEntity ,Serializable{
    /**
     * Type 0 separates it from InstChildPosition, which returns 1.
     */
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }

}
