package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zenvora.quotechart.R
import kotlinx.android.synthetic.main.view_tab_item_group.view.*

class TabItemGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private var listener: OnTabGroupClickListener? = null
    private var hasPersion = false
    private var isClick = false

    companion object {
        const val RED_BLUE_DOT_COUNT = 4
    }

    init {
        inflate(context, R.layout.view_tab_item_group, this)
        // The last child of ll_tab is treated as the "more" tab (the group's ll_tab: inside a tab's
        // run block a bare ll_tab would look inside the tab view). Clicking it only reports
        // onMoreClick and leaves the selection unchanged. Any other child selects itself and then
        // reports onTabClick.
        ll_tab.run {
            (0 until childCount).forEach { index ->
                getTabViewByPosition(index).run {
                    setOnClickListener {
                        //更多被点击
                        if (index == this@TabItemGroupView.ll_tab.childCount - 1) {
                            listener?.onMoreClick(this, index)
                        } else {
                            // Selection is updated before the listener runs, so the listener
                            // already sees the new highlight.
                            onItemClick(index)
                            listener?.onTabClick(index)
                        }
                    }
                }
            }
        }
    }

    private fun onItemClick(position: Int) {
        ll_tab.run {
            (0 until childCount).forEach { index ->
                getTabViewByPosition(index).run {
                    select(index == position)
                    //先将“更多” 重置为 “更多”
                    if (index == this@TabItemGroupView.ll_tab.childCount - 1) {
                        setMoreText("更多")
                    }
                }
            }
        }
    }

    fun getTabViewByPosition(position: Int): TabItemView {
        // Every child of ll_tab must be a TabItemView. A position outside 0 until childCount makes
        // the cast throw.
        return ll_tab.getChildAt(position) as TabItemView
    }

    fun setOnTabGroupClickListener(listener: OnTabGroupClickListener) {
        this.listener = listener
    }

    // This works like a tab click but calls no listener.
    fun setSelectPosition(position: Int) {
        onItemClick(position)
    }

    fun setData(
            hasPersion: Boolean?,
            trialDays: Int?,
            trialStatus: String?,
            expireTime: Long?
    ) {
        // A null value counts as false.
        this.hasPersion = hasPersion == true
    }

    interface OnTabGroupClickListener {
        fun onTabClick(position: Int)
        fun onMoreClick(tabView: TabItemView, position: Int)
        fun onIndexViewClick()

    }


}
