/*
 * Category built either from a FavorInstItem, copying its priority, topStatus and timestamps, or
 * from a bare instrument string. It has no child list or expanded state.
 */
package com.zenvora.qzx.model

import com.garviria.qxtquote.bean.Category

class FavorInst : Category {
    /**
     * A null stock on the item gives Category a null instrument.
     */
    constructor(item: FavorInstItem) : super(item.stock?.id) {
        priority = item.priority
        topStatus = item.topStatus
        createTime = item.createTime
        updateTime = item.updateTime
    }

    private var priority: Int = 0
    var topStatus: Int = 0
    private var createTime: String? = null
    private var updateTime: String? = null

    constructor(inst: String) : super(inst)

    /**
     * Checks only the given list for an entry whose inst equals code, not this object. A null list
     * returns false, and entries with a null inst are skipped.
     */
    fun contains(stocks: List<Category>?, code: String): Boolean {
        if (stocks != null) {
            for (category in stocks) {
                if (category.inst != null) {
                    if (category.inst == code) {

                        return true
                    }
                }
            }
        }
        return false
    }
}
