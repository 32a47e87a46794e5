// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells a BaseMultiItemQuickAdapter which layout it takes. */
public interface MultiItemEntity {
    int getItemType();
}
