/*
 * Shows a three-way selector in which one highlighted tab view moves over a row of three labels.
 * setData writes the module names onto the labels and selects the first tab. Clicking a label
 * calls switchLockPosition, which moves and reskins the highlight, copies that module's name onto
 * it and passes the index to the listener given to setOnItemClickListener.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.home.ThreeLockModule
import kotlinx.android.synthetic.main.view_three_lock_list.view.*

class ThreeLockListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // Tab indices, which also index mData and choose the highlight's gravity and background.
    companion object {
        const val START = 0
        const val CENTER = 1
        const val END = 2
    }

    // Null until setData; clicks read it for the bounds check and the name shown on the highlight.
    private var mData: ArrayList<ThreeLockModule>? = null

    // Starts as a no-op, so clicks before setOnItemClickListener only move the highlight.
    private var listener: (position: Int) -> Unit = {}

    init {
        View.inflate(context, R.layout.view_three_lock_list, this)

        tv_long_short.setOnClickListener { switchLockPosition(START) }
        tv_buy_sell.setOnClickListener { switchLockPosition(CENTER) }
        tv_strong_weak.setOnClickListener { switchLockPosition(END) }
    }

    fun setData(datas: ArrayList<ThreeLockModule>?) {
        mData = datas
        // Module i goes to child i*2 of ll_bottom, so modules 0, 1 and 2 land on children 0, 2 and
        // 4; a null list leaves the labels' old text.
        datas?.forEachIndexed { index, threeLockModule ->
            (ll_bottom.getChildAt(index * 2) as TextView).text = threeLockModule.name
        }
        // Resets the highlight to the first tab, which also calls the listener with 0 on every
        // non-empty setData.
        switchLockPosition(START)
    }

    private fun switchLockPosition(position: Int) {
        val datas = mData
        // A click before setData, with an empty list, or on a tab that has no module leaves the tab,
        // its text and the listener untouched.
        if (datas.isNullOrEmpty() || position >= datas.size) {
            return
        }
        val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        params.width = itemWidth
        when (position) {
            START ->
            {
                params.gravity = Gravity.START
                tv_triple_tab.setBackgroundResource(R.drawable.bg_lock_left)
            }
            CENTER ->
            {
                params.gravity = Gravity.CENTER
                tv_triple_tab.setBackgroundResource(R.drawable.bg_lock_center)
            }
            END ->
            {
                params.gravity = Gravity.END
                tv_triple_tab.setBackgroundResource(R.drawable.bg_lock_right)
            }
        }
        tv_triple_tab.text = datas[position].name
        // Runs after the text and background change but before the new layout params are set.
        listener.invoke(position)
        tv_triple_tab.layoutParams = params
    }

    // Computed once, on first use; a 1080 px wide screen gives a 360 px highlight, one third of
    // the width.
    private val itemWidth by lazy {
        ScreenUtils.getScreenWidth()/3
    }

    /**
     * 设置item点击事件
     * @param listener
     */
    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.listener = listener
    }
}
