/*
 * Shows a label and a value side by side from view_left_right_item, styled at inflation by the
 * LeftMiddleItem XML attributes. After that, only the right-hand text and its colour can be
 * changed, through text and setTextColor.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.zenvora.quotechart.R
import kotlinx.android.synthetic.main.view_left_right_item.view.*

class LeftRightItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    init {
        View.inflate(context, R.layout.view_left_right_item, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.LeftMiddleItem)
        tv_left.text = array.getString(R.styleable.LeftMiddleItem_left_text)
        // The size is applied as raw pixels. getDimension already returns the attribute converted
        // to px, so the 13f fallback means 13 pixels, not 13sp.
        tv_left.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                array.getDimension(R.styleable.LeftMiddleItem_left_textSize, 13f)
            )
        tv_left.setTextColor(array.getColor(R.styleable.LeftMiddleItem_left_textColor, resources.getColor(R.color.master_text)) )
        tv_right.text = array.getString(R.styleable.LeftMiddleItem_right_text)
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.LeftMiddleItem_right_textSize, 13f))
        tv_right.setTextColor(array.getColor(R.styleable.LeftMiddleItem_right_textColor, resources.getColor(R.color.black)))
        // Recycling hands the TypedArray back after the last read, and it must not be read
        // afterwards.
        array.recycle()
    }

    var text: CharSequence
        get() = tv_right.text
        set(rightValue) {
            tv_right.text = rightValue
        }

    fun setTextColor(rightTextColor: Int){
        tv_right.setTextColor(rightTextColor)
    }
    
}
