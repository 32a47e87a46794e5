/*
 * A popup lists chart period choices, one row per label. Construction picks a label array and a
 * matching period-key array by isIndexStrategy and inflates a row for each label. Each row's click
 * dismisses the popup and reports that row's key and label to the listener. showDot checks the
 * same keys against two lists to toggle each row's red and blue dots, so it relies on the rows
 * built in init. The background drawable depends on landscape.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvora.quotechart.R
import com.zenvora.quotechart.utils.showElseGone

class TabPopWindow(val context: Context, val landscape: Boolean, val isIndexStrategy: Boolean = false) :
    PopupWindow(context) {
    // 点击监听器
    private var onItemClickListener: ItemClickListener? = null

    // 条目容器
    private var ll_pop: LinearLayout

    // 选项名称
    private val tabs = arrayOf("15分", "30分", "周K", "月K")
    /**
     * Labels and keys are parallel arrays: label i pairs with key i. Both index arrays have five
     * entries and both plain arrays have four, so adding a label without a key makes ss[index]
     * throw.
     */
    private val indexTabs = arrayOf("日K", "15分", "30分", "周K", "月K")

    private val popPeroids = arrayOf("15", "30", "7*day", "30*day")
    private val indexPopPeroids = arrayOf("1*day", "15", "30", "7*day", "30*day")

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.popitemview, null)

        ll_pop = view.findViewById(R.id.ll_pop_window)
        ll_pop.setBackgroundResource(if (landscape) R.drawable.rotate_bg_pw else R.drawable.bg_pw)

        //设置弹窗
        contentView = view
        //设置外部可点击
        setBackgroundDrawable(ColorDrawable())
        //设置弹窗窗体的宽和高
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with the focus flag and the background set above, this lets a tap outside the
        // popup close it.
        isOutsideTouchable = true
        isFocusable = true
        //添加条目
        addItemView()
    }

    /**
     * 添加条目
     */

    private fun addItemView() {
        // Clearing first keeps repeated calls from duplicating rows.
        ll_pop.removeAllViews()
        val tabs = if (isIndexStrategy) indexTabs else tabs
        val ss = if (isIndexStrategy) indexPopPeroids else popPeroids
        tabs.forEachIndexed { index, it ->
            val ll = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout_text, null) as RelativeLayout

            ll.gravity = Gravity.CENTER_HORIZONTAL
            // These paddings are raw pixels, not dp.
            ll.setPadding(0, 12, 0, 12)
            var itemView = ll.findViewById<TextView>(R.id.text1)
            itemView.text = it
            // The key is captured per row. For example, row 0 in the index strategy reports
            // "1*day" with the label "日K".
            val peroid = ss[index]
            ll.setOnClickListener {
                // The popup closes before the listener runs.
                dismiss()
                onItemClickListener?.click(peroid, tabs[index])

            }

            ll_pop.addView(ll)
        }

    }

    /**
     * Position must be below the row count, or getChildAt returns null and the cast throws.
     */
    private fun showElseGoneRedDot(position: Int, isShow: Boolean) {
        (ll_pop.getChildAt(position) as RelativeLayout).findViewById<ImageView>(R.id.iv_red_dot).showElseGone { isShow }
    }

    private fun showElseGoneBlueDot(position: Int, isShow: Boolean) {
        (ll_pop.getChildAt(position) as RelativeLayout).findViewById<ImageView>(R.id.iv_blue_dot).showElseGone { isShow }
    }

    fun showDot(mainPeroidLocationList:ArrayList<String>,subPeroidLocationList:ArrayList<String>) {

        val ss = if (isIndexStrategy) indexPopPeroids else popPeroids

        // Every row is set, so old dots are cleared. For example, outside the index strategy, with
        // "30" only in mainPeroidLocationList, only row 1 shows a red dot.
        ss.forEachIndexed { index, peroid ->
            showElseGoneRedDot(index, mainPeroidLocationList.contains(peroid))
            showElseGoneBlueDot(index, subPeroidLocationList.contains(peroid))
        }
    }




    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun addOnItemClickListener(onItemClickListener: ItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface ItemClickListener {
        fun click(peroid: String, title: String)
    }
}
