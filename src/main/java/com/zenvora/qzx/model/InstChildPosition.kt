/*
 * Child row of the position list, always reporting item type 1 to the multi-type adapter.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 子持仓状况
 */


class InstChildPosition(var isStrategyAccount: Boolean) : MultiItemEntity,Serializable{
    override fun getItemType(): Int {
        return 1
    }
}
