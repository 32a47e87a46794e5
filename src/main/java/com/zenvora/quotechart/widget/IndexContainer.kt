/*
 * A LinearLayout that takes QuantifiedIndexView children through addIndexView, which appends each
 * one after the children already present.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class IndexContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    
    fun addIndexView(indexView: QuantifiedIndexView){
        addView(indexView)
    }
}
