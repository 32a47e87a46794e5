package com.zenvora.base.listener

/**
 * Views whose value text and its color can be set from outside.
 */
interface CustomView {
    /**
     * Shown implementations change only the right-hand value, never the label.
     */
    fun setText(rightValue: CharSequence)

    fun setTextColor(rightTextColor: Int)
}
