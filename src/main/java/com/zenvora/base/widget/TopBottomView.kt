/*
 * Vertical view that inflates its layout into itself and styles the top and bottom labels from
 * TopBottomView attributes, falling back to 13 px and gray. It does not implement CustomView, but
 * its setText and setTextColor work the same way and touch only one label, the bottom one.
 */
package com.zenvora.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import com.zenvora.base.R
import kotlinx.android.synthetic.main.view_top_bottom.view.*

/**
 * top
 * bottom
 */
class TopBottomView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.view_top_bottom, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.TopBottomView)
        tv_top.text = array.getString(R.styleable.TopBottomView_top_text)
        // If top_textSize is missing, the top label gets 13 pixels, because setTextSize receives
        // getDimension's pixel value together with COMPLEX_UNIT_PX.
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.TopBottomView_top_textSize, 13F))
        tv_top.setTextColor(array.getColor(R.styleable.TopBottomView_top_textColor, resources.getColor(R.color.gray)))

        tv_bottom.text = array.getString(R.styleable.TopBottomView_bottom_text)
        tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.TopBottomView_bottom_textSize, 13F))
        tv_bottom.setTextColor(array.getColor(R.styleable.TopBottomView_bottom_textColor, resources.getColor(R.color.gray)))
        array.recycle()
    }

    fun setText(rightValue: CharSequence) {
        tv_bottom.text = rightValue
    }

    fun setTextColor(rightTextColor: Int) {
        tv_bottom.setTextColor(rightTextColor)
    }
}
