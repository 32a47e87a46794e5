/*
 * Horizontal strip of ScrollBarItem tabs built from a list of titles. setTabBarData rebuilds the
 * tabs and calls setCurrentIndex. That call restyles every tab, moves a shared layout listener
 * onto the selected tab and notifies the item listener. The layout listener then scrolls the
 * selected tab toward the screen centre, using the left edge the tab recorded on its first layout.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R

class ScrollTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : HorizontalScrollView(context, attrs, defStyle) {
    private var currentPosition: Int = 0
    private val TAG = javaClass.simpleName
    private val linearLayout: LinearLayout
    private var mOnItemClickListener: (scrollBar: ScrollTabBar, position: Int) -> Unit = { _, _ -> }

    init {
        // Inflating with this view as root returns this view, so child 0 is the LinearLayout that
        // holds the tabs.
        linearLayout = (inflate(context, R.layout.view_scrollbar, this) as ScrollTabBar).getChildAt(0) as LinearLayout
        this.setHorizontalScrollBarEnabled(false)
    }

    /**
     * Throws for a null or empty list; otherwise it replaces all tabs. The closing setCurrentIndex
     * also fires the item listener, so a listener set beforehand receives the initial position.
     */
    fun setTabBarData(list: List<String>?, currentPosition: Int) {
        if (list == null || list.isEmpty()) throw RuntimeException("Tabbarlist cannot be null")

        linearLayout.removeAllViews()

        for (i in list.indices) {
            val scrollBarItem = ScrollBarItem(context)

            val rl_tab = scrollBarItem.getChildAt(0) as RelativeLayout
            rl_tab.isClickable = true
            rl_tab.setOnClickListener { setCurrentIndex(i) }

            // Relies on view_scroll_bar_item: the item's child 0 is the tab container, and that
            // container's child 1 is the title.
            val textView = rl_tab.getChildAt(1) as TextView
            textView.text = list[i]

            linearLayout.addView(scrollBarItem)
        }
        setCurrentIndex(currentPosition)
    }

    fun setCurrentIndex(position: Int) {
        for (i in 0 until linearLayout.childCount) {
            val scrollBarItem = linearLayout.getChildAt(i) as ScrollBarItem
            if (i == position) {
                scrollBarItem.selected()
                scrollBarItem.addOnLayoutChangeListener(onLayoutChangeListener)
            } else {
                scrollBarItem.unSelect()
                scrollBarItem.removeOnLayoutChangeListener(onLayoutChangeListener)
            }
        }
        currentPosition = position
        mOnItemClickListener(this,position)
    }

    /**
     * A single lazy instance, so removeOnLayoutChangeListener detaches exactly the listener that
     * was added.
     */
    private val onLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> scrollCheckedViewToCenter() }
    }

    //滑动到当前选中的位置，center
    private var first = false
    internal fun scrollCheckedViewToCenter() {
        scrollCheckedViewToCenter(true)
    }
    //滑动到当前选中的位置，渐变
     private fun scrollCheckedViewToCenter(isFirst: Boolean) {
        first = isFirst
        val childAt = linearLayout.getChildAt(currentPosition) as ScrollBarItem
        val customLeft = childAt.customLeft
        if (customLeft != null) {
            LogUtils.d(TAG, "scrollCheckedViewToCenter: $customLeft")
            val displayMetrics = this.getResources().displayMetrics
            val widthPixels = displayMetrics.widthPixels
            // Centres the tab on the display, not on this view. For example, left 600 and width
            // 200 on a 1080 px screen give 600 + 100 - 540 = 160. Does nothing while customLeft is
            // null.
            val scrollWidth = customLeft + childAt.measuredWidth / 2 -widthPixels/ 2

            // The public overload always passes true, so this applies the offset as a relative
            // scroll.
            if (isFirst) {
                smoothScrollBy(scrollWidth, 0)
            } else {
                smoothScrollTo(scrollWidth,0)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: (scrollBar: ScrollTabBar, position: Int) -> Unit) {
        mOnItemClickListener = onItemClickListener
    }
}
