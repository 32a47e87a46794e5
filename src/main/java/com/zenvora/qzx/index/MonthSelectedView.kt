/*
 * Draws a row of selectable period tabs from a layout and lets a single listener hear which tab
 * was tapped. The children of ll_content at even indices are treated as tabs, and odd-index
 * children are left alone. A click first sends the tab's String tag to the listener and then
 * highlights that tab while resetting the others.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_month_selected.view.*

/**
 * Row of period tabs; clicking one highlights it and reports its tag.
 */
class MonthSelectedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) :LinearLayout(context,attrs,defStyle)  {
    // The colors are resolved lazily from the context on first use.
    private val normalColor :Int by lazy {
        ContextCompat.getColor(context,R.color.color_gray_45)
    }
    private val selectColor:Int by lazy {
        ContextCompat.getColor(context,R.color.color_yellow15)

    }
    // Starts as a no-op, so clicks before addCheckListener do nothing.
    private  var listener: (String) -> Unit={}


    init {
        View.inflate(context,R.layout.view_month_selected,this)
        initView()
        // Index 6 is the fourth tab, counting only even indices 0, 2, 4 and 6.
        setCheckPosition(6)

    }


    private fun initView() {
        for (i in 0 until  ll_content.childCount){
            if (i%2==0){
                val textView= ll_content.getChildAt(i) as TextView
                textView.setOnClickListener {
                    // Each tab's tag must be a String, or this cast throws.
                    var dateKeyStr =textView.tag as String
                    // The listener is called before the highlight moves.
                    listener(dateKeyStr)
                    setCheckPosition(i)
                }
            }
        }
    }
    private fun setCheckPosition(position: Int) {
        for (i in 0 until ll_content.childCount){
            if (i%2==0){
                val textView= ll_content.getChildAt(i) as TextView
                if (position==i){
                    textView.setTextColor(Color.WHITE)
                    textView.setBackgroundColor(selectColor)
                }else{

                    textView.setTextColor(normalColor)
                    textView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

    // Replaces any earlier listener, so only one is kept.
    fun addCheckListener(listener: (String) -> Unit) {
        this.listener=listener
    }

}
