package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row that opens below its header: the first child is the header, always shown; the second is
 * the content, shown only while opened. Starts closed.
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
    }

    val headerLayout: View
        get() = getChildAt(0)

    private val contentLayout: View?
        get() = getChildAt(1)

    val isOpened: Boolean
        get() = contentLayout?.visibility == View.VISIBLE

    fun show() {
        contentLayout?.visibility = View.VISIBLE
    }

    fun hide() {
        contentLayout?.visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        hide()
    }
}
