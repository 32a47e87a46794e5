/*
 * Expandable parent row for a multi-type list, built as a Category from an instrument string or a
 * FavorInstItem and reported as item type 0 at level 0. It keeps an expanded flag and an ArrayList
 * of child items. The adapter reads these through the IExpandable overrides, while callers edit
 * the children with the index-checked helpers. Out-of-range indexes are tolerated: reads return
 * null, inserts append and removals return false.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garviria.qxtquote.bean.Category

class ExpandableInst<T> : Category, IExpandable<T>, MultiItemEntity {

    constructor(inst: String) : super(inst)

    private var priority: Int = 0
    var topStatus: Int = 0
    private var createTime: String? = null
    private var updateTime: String? = null

    protected var mSubItems = ArrayList<T>()
    protected var mExpandable: Boolean = false

    /**
     * Uses the item's stock id as the instrument, so a null stock passes null to Category.
     * priority, topStatus and both timestamps are copied from the item.
     */
    constructor(item: FavorInstItem) : super(item.stock?.id) {
        priority = item.priority
        topStatus = item.topStatus
        createTime = item.createTime
        updateTime = item.updateTime
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }

    override fun isExpanded(): Boolean {
        return mExpandable
    }

    override fun setExpanded(expanded: Boolean) {
        mExpandable = expanded
    }

    override fun getSubItems(): List<T>? {
        return mSubItems
    }

    fun hasSubItem(): Boolean {
        return !mSubItems.isEmpty()
    }

    /**
     * Stores the caller's list by reference, so later edits through this object also change that
     * list.
     */
    fun setSubItems(list: ArrayList<T>) {
        mSubItems = list
    }

    fun getSubItem(position: Int): T? {
        if (hasSubItem() && position >= 0 && position < mSubItems.size) {
            return mSubItems[position]
        }
        return null
    }

    fun getSubItemPosition(subItem: T): Int {
        return mSubItems.indexOf(subItem)
    }

    fun addSubItem(subItem: T) {
        mSubItems.add(subItem)
    }

    /**
     * A negative position, or one at or past the end, appends instead; for example, with size 3
     * and position 5 the item lands at index 3.
     */
    fun addSubItem(position: Int, subItem: T) {
        if (position < 0 || position >= mSubItems.size) {
            addSubItem(subItem)
        } else {
            mSubItems.add(position, subItem)
        }
    }

    operator fun contains(subItem: T): Boolean {
        return mSubItems.contains(subItem)
    }

    fun removeSubItem(subItem: T): Boolean {
        return mSubItems.remove(subItem)
    }

    fun removeSubItem(position: Int): Boolean {
        if (position < 0 || position >= mSubItems.size) {
            return false
        }

        mSubItems.removeAt(position)
        return true
    }

    /**
     * Ignores this object's children and scans only the given list for a Category whose inst
     * equals code. It returns false for a null list, and entries with a null inst never match.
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
