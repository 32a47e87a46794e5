/*
 * Smooth scrolling through this manager uses a scroller that ends with the target item's top at
 * the list's top.
 */
package com.zenvora.qzx.commen

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/**
 * A LinearLayoutManager whose smoothScrollToPosition brings the item to the top of the list.
 */
class LinearLayoutManagerWithScrollTop(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // SNAP_TO_START aligns the item with the list's top even when the item is already
            // fully visible, instead of scrolling only as far as needed.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
