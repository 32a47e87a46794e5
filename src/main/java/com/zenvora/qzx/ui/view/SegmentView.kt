/*
 * Two-option toggle built from a left and a right text view labeled from XML attributes. Selecting
 * a side gives it a yellow stroked background and the checked color, while the other side loses
 * its background and gets the unchecked color. Taps and checkPosition both go through checkLeft or
 * checkRight, which then call the stored listener with LEFT (0) or RIGHT (1), so a programmatic
 * selection also notifies it. Neither side looks selected until a tap or a checkPosition call.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_segment.view.*

class SegmentView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle){

    // Does nothing by default, so a selection made before setOnCheckListener notifies no one.
    private var listener = {position:Int ->}
    // These starting values are replaced in init by the styled attributes or the same fallbacks.
    private var checkColor = resources.getColor(R.color.white)
    private var unCheckColor = resources.getColor(R.color.color_gray30)
    companion object{
        const val LEFT = 0
        const val RIGHT = 1
    }
    init {
        inflate(context, R.layout.view_segment,this)
        // The attribute array must stay open for all reads and is recycled only after them.
        val attribute = context.obtainStyledAttributes(attrs,R.styleable.SegmentView)
        tv_left.text = attribute.getString(R.styleable.SegmentView_leftText)
        tv_right.text = attribute.getString(R.styleable.SegmentView_rightText)
        // White and gray30 are the fallbacks for the checked and unchecked colors.
        checkColor = attribute.getColor(R.styleable.SegmentView_checkColor, resources.getColor(R.color.white))
        unCheckColor = attribute.getColor(R.styleable.SegmentView_unCheckColor, resources.getColor(R.color.color_gray30))
        tv_left.setOnClickListener {
            checkLeft()
        }
        tv_right.setOnClickListener {
            checkRight()
        }
        attribute.recycle()
    }
    private fun checkRight() {
        tv_right.setBackgroundResource(R.drawable.stroke_right_yellow_oval_5)
        tv_right.setTextColor(checkColor)
        tv_left.setTextColor(unCheckColor)
        tv_left.background = null
        listener(Companion.RIGHT)
    }
    private fun checkLeft() {
        tv_left.setBackgroundResource(R.drawable.stroke_left_yellow_oval_5)
        tv_left.setTextColor(checkColor)
        tv_right.background = null
        tv_right.setTextColor(unCheckColor)
        listener(Companion.LEFT)
    }
    //左侧文本
    fun setLeftText(text: CharSequence) {
        tv_left.text = text
    }
    //右侧文本
    fun setRightText(text: CharSequence) {
        tv_right.text = text
    }

    // Replaces any previous listener and is not called for the current selection.
    fun setOnCheckListener(listener: (Int) -> Unit){
        this.listener = listener
    }
    // Only LEFT selects left; any other value, even negative, selects right.
    fun checkPosition(position: Int){
        if(position == LEFT){
            checkLeft()
        }else{
            checkRight()
        }
    }
}
