/*
 * List entry wrapping one instrument string, reported to the multi-item adapter as view type 1.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class ExpandInstChild(var inst: String) :
    MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 1
    }
}
