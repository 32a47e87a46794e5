/*
 * Drives a row of TabItemView tabs inflated from view_index_tab_item_group. Clicking any tab but
 * the last updates the selection and reports onTabClick, while clicking the last tab reports
 * onMoreClick and leaves the selection alone. Selection state lives only in the tab views, and
 * setSelectPosition goes through the same selection code as a click. Callbacks are delivered only
 * after a listener has been set with setOnTabGroupClickListener.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.quotechart.R
import kotlinx.android.synthetic.main.view_index_tab_item_group.view.*

class IndexStrategyTabGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var listener: OnTabGroupClickListener? = null

    init {
        View.inflate(context, R.layout.view_index_tab_item_group, this)

        // Every child of ll_tab must be a TabItemView, or getTabViewByPosition throws
        // ClassCastException here.
        for (i in 0 until ll_tab.childCount) {
            getTabViewByPosition(i).apply {
                // the last tab opens the "more" menu instead of being selected
                setOnClickListener {
                    if (i == this@IndexStrategyTabGroupView.ll_tab.childCount - 1) {
                        listener?.onMoreClick(this, i)
                    } else {
                        onItemClick(i)
                        listener?.onTabClick(i)
                    }
                }

            }
        }
    }

    /**
     * 设置选定的项
     */
    fun setSelectPosition(position: Int) {
        // Unlike a tap, this never calls the listener, so a selection made in code fires no
        // onTabClick.
        onItemClick(position)
    }

    /**
     * 点击事件
     */
    private fun onItemClick(position: Int) {

        for (i in 0 until ll_tab.childCount) {
            getTabViewByPosition(i).apply {

                // A position outside the child range matches no index, so every tab ends up
                // deselected.
                select(i == position)

                if (i == this@IndexStrategyTabGroupView.ll_tab.childCount - 1) {
                    setMoreText("更多")
                }
            }
        }
    }


    fun getTabViewByPosition(position: Int): TabItemView {
        return ll_tab.getChildAt(position) as TabItemView
    }


    fun setOnTabGroupClickListener(listener: OnTabGroupClickListener) {
        this.listener = listener
    }

    interface OnTabGroupClickListener {
        fun onTabClick(position: Int)

        fun onMoreClick(tabView: TabItemView, position: Int)
    }
}
