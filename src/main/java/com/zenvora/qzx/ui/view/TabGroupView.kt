/*
 * Shows a horizontally scrolling row of text tabs, keeps one tab checked and scrolls it toward the
 * middle of the screen. setTabBarData rebuilds the row, then setCurrentIndex checks the chosen
 * child, moves one shared layout-change listener onto it and reports the index to the click
 * callback. When the checked tab is laid out, the listener calls scrollCheckedViewToCenter, which
 * uses the left edge that tab recorded on its first layout.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R

class TabGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : HorizontalScrollView(context, attrs, defStyle) {
    private val TAG = javaClass.simpleName
    private var currentPosition = 0
    private var first = false
    /**
     * Defaults to a no-op; a listener set before setTabBarData also receives the initial index.
     */
    private var mOnItemClickListener: (TabGroupView, Int) -> Unit = { _, _ -> }
    private lateinit var linearLayout: LinearLayout
    /**
     * A single instance, so removeOnLayoutChangeListener in setCurrentIndex detaches the same
     * object that was added.
     */
    private val onLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scrollCheckedViewToCenter()
        }
    }

    init {
        linearLayout = (inflate(context, R.layout.view_scrollbar, this) as ViewGroup).getChildAt(0) as LinearLayout
        isHorizontalScrollBarEnabled = false
    }


    fun setTabBarData(list: List<String>?, currentPosition: Int) {
        // Empty lists are rejected as well as null.
        if (list == null || list.isEmpty()) throw RuntimeException("Tabbarlist cannot be null")
        linearLayout.removeAllViews()

        list.forEachIndexed { index, data ->
            val tabViewGroup = TabView(context)
            // view_tab must have a RelativeLayout as its first child, with the title TextView at
            // index 1 inside it, or these casts throw.
            val tabView = tabViewGroup.getChildAt(0) as RelativeLayout
            tabView.isClickable = true
            tabView.setOnClickListener {
                setCurrentIndex(index)
            }
            (tabView.getChildAt(1) as TextView).text = data

            linearLayout.addView(tabViewGroup)
        }
        setCurrentIndex(currentPosition)
    }


    fun setCurrentIndex(position: Int) {
        val childCount = linearLayout.childCount
        for (index in 0 until childCount) {
            val child = linearLayout.getChildAt(index) as TabItemView
            if (index == position) {
                child.isCheck(true)
                // Only the checked tab holds the listener, so only its relayouts trigger centring.
                child.addOnLayoutChangeListener(onLayoutChangeListener)
            } else {
                child.isCheck(false)
                child.removeOnLayoutChangeListener(onLayoutChangeListener)
            }
        }
        this.currentPosition = position
        mOnItemClickListener(this@TabGroupView, position)
    }

    internal fun scrollCheckedViewToCenter() {
        scrollCheckedViewToCenter(true)
    }

    private fun scrollCheckedViewToCenter(first: Boolean) {
        this.first = first
        val checkedView = linearLayout.getChildAt(currentPosition) as TabItemView
        checkedView.customLeft?.let {
            LogUtils.d(TAG, "scrollCheckedViewToCenter: $it")
            val screenWidth = resources.displayMetrics.widthPixels

            // offset that puts the checked tab's center at the screen's center
            val x = it + checkedView.measuredWidth / 2 - screenWidth / 2

            // Example: customLeft 300, width 200 and screen 1080 give x = 300 + 100 - 540 = -140,
            // so the relative smoothScrollBy moves 140 px left.
            if (first) {
                smoothScrollBy(x, 0)
            } else {
                smoothScrollTo(x, 0)
            }
        }

    }

    fun setOnItemClickListener(onItemClickListener: (TabGroupView, Int) -> Unit) {
        mOnItemClickListener = onItemClickListener
    }

}
