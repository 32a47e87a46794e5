/*
 * Serializable list entry wrapping a MultiInfo body and giving a multi-item adapter its view type.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class MultiData(var body: MultiInfo?, var type: String, var timestamp: Long, var isFirstItem: Boolean) : Serializable,
    MultiItemEntity {
    override fun getItemType(): Int {
        // Voice is checked first, so voice plus video gives 24, while no voice or video, or a null
        // body, gives 32.
        return when {
            body?.attrs?.voice != null -> 24
            body?.attrs?.video != null -> 25
            body?.attrs?.voice != null && body?.attrs?.video != null -> 32
            else -> 32
        }
    }
}
