/*
 * Offers a row of month choices from view_month_selected, where one item at a time is shown in
 * white on selectColor. Tapping an item sends its String tag to the listener set by
 * addCheckListener and then moves the highlight there. Init highlights child 0 so the first item
 * starts selected, without calling the listener.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.zenvora.quotechart.R
import kotlinx.android.synthetic.main.view_month_selected.view.*

class MonthSelectedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    // Defaults to a no-op, so taps before addCheckListener are ignored. Only one listener is kept,
    // and a later call replaces it.
    private var listener: (String) -> Unit = {}
    private val normalColor by lazy { ContextCompat.getColor(context, R.color.gray2) }
    private val selectColor by lazy { ContextCompat.getColor(context, R.color.yellow2) }

    init {
        View.inflate(context, R.layout.view_month_selected, this)
        initView()
        setCheckPosition(0)
    }


    // only even children are month items; odd children are separators
    private fun initView() {
        val childCount = ll_content.childCount
        for (i in 0 until childCount) {
            if (i % 2 == 0) {
                val textView = ll_content.getChildAt(i) as TextView
                textView.setOnClickListener {
                    // This cast fails if a month item has no String tag.
                    val tag = textView.tag as String
                    listener(tag)
                    setCheckPosition(i)
                }
            }
        }
    }

    // position is a child index of ll_content, not a month ordinal; for example, the third month
    // is index 4.
    private fun setCheckPosition(position: Int) {
        val childCount = ll_content.childCount
        for (i in 0 until childCount) {
            if (i % 2 == 0) {
                val textView = ll_content.getChildAt(i) as TextView
                if (position == i) {
                    textView.setTextColor(Color.WHITE)
                    textView.setBackgroundColor(selectColor)
                } else {
                    textView.setTextColor(normalColor)
                    textView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

    fun addCheckListener(listener: (String) -> Unit) {
        this.listener = listener
    }

}
