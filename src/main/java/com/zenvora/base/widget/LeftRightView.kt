/*
 * Row view that inflates its layout into itself and then reads the lr_-prefixed attributes to give
 * each label its text, size and color. After construction, the CustomView setters change only the
 * right label and leave the left one as XML set it.
 */
package com.zenvora.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import com.zenvora.base.R
import com.zenvora.base.listener.CustomView
import kotlinx.android.synthetic.main.view_left_right.view.*

/**
 * left | right
 */
class LeftRightView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), CustomView {

    init {
        // The labels only exist as children once this call has run, so every tv_left and tv_right
        // access below must come after it.
        View.inflate(context, R.layout.view_left_right, this)
        // Missing attributes fall back to text_gray and 14F, and because getDimension yields
        // pixels, 14F means 14 px on any screen density.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LeftRightView)
        tv_left.text = array.getString(R.styleable.LeftRightView_lr_left_text)
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.LeftRightView_lr_left_textSize, 14F))
        tv_left.setTextColor(array.getColor(R.styleable.LeftRightView_lr_left_textColor, resources.getColor(R.color.text_gray)))

        tv_right.text = array.getString(R.styleable.LeftRightView_lr_right_text)
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.LeftRightView_lr_right_textSize, 14F))
        tv_right.setTextColor(array.getColor(R.styleable.LeftRightView_lr_right_textColor, resources.getColor(R.color.text_gray)))
        array.recycle()
    }

    override fun setText(rightValue: CharSequence) {
        tv_right.text = rightValue
    }

    override fun setTextColor(rightTextColor: Int) {
        tv_right.setTextColor(rightTextColor)
    }
}
