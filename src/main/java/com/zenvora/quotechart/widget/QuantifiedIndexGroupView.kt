/*
 * Lays out QuantifiedIndexView items in a horizontal row, transparent and right-aligned in
 * landscape or white and left-aligned otherwise. Each added view removes itself when its close
 * listener fires.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.zenvora.quotechart.R

class QuantifiedIndexGroupView constructor(
    isLandscape: Boolean,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    init {
        setBackgroundColor(
            if (isLandscape) {
                resources.getColor(R.color.transparent)
            } else {
                resources.getColor(R.color.white)
            }
        )
        gravity = if (isLandscape) Gravity.RIGHT else Gravity.LEFT
        orientation = HORIZONTAL
    }

    /**
     * Names are not checked for repeats, so each call appends a new view even for a name already
     * shown.
     */
    fun addIndex(indexName: String) {
        val quantifiedIndexView = QuantifiedIndexView(indexName, context)
        addView(quantifiedIndexView)
        quantifiedIndexView.setOnCloseListener {
            removeView(quantifiedIndexView)
        }
    }

}
