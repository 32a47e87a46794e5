/*
 * Wraps the view_index_chart layout in a RelativeLayout by inflating it straight into this view,
 * so its children become this view's own children.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.zenvora.quotechart.R

class IndexChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.view_index_chart, this)
    }
}
