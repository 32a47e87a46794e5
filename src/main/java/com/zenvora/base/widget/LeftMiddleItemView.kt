/*
 * Row view that inflates a two-label layout into itself and styles both labels from LeftMiddleItem
 * attributes once, at construction. After that, only the right label changes through the
 * CustomView setters, so callers can update its value and color while the left label keeps what
 * the layout XML set.
 */
package com.zenvora.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import com.zenvora.base.R
import com.zenvora.base.listener.CustomView
import kotlinx.android.synthetic.main.view_left_middle_item.view.*

/**
 * left | middle
 */
class LeftMiddleItemView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), CustomView {

    init {
        View.inflate(context, R.layout.view_left_middle_item, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.LeftMiddleItem)
        tv_left.text = array.getString(R.styleable.LeftMiddleItem_left_text)
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX, and the 13F
        // fallback therefore means 13 px, not 13 sp.
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.LeftMiddleItem_left_textSize, 13F))
        tv_left.setTextColor(array.getColor(R.styleable.LeftMiddleItem_left_textColor, resources.getColor(R.color.gray)))

        tv_right.text = array.getString(R.styleable.LeftMiddleItem_right_text)
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.LeftMiddleItem_right_textSize, 13F))
        tv_right.setTextColor(array.getColor(R.styleable.LeftMiddleItem_right_textColor, resources.getColor(R.color.gray)))
        // Returns the attribute array to the system, so no attribute may be read after this line.
        array.recycle()
    }

    override fun setText(rightValue: CharSequence) {
        tv_right.text = rightValue
    }

    override fun setTextColor(rightTextColor: Int) {
        tv_right.setTextColor(rightTextColor)
    }
}
