package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row that opens below itself: the first child is the header, always shown; the second is the
 * content, shown by show() and hidden by hide(). It starts closed.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    private val content: View?
        get() = if (childCount > 1) getChildAt(1) else null

    val isOpened: Boolean
        get() = content?.visibility == View.VISIBLE

    fun show() {
        content?.visibility = View.VISIBLE
    }

    fun hide() {
        content?.visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        hide()
    }
}
