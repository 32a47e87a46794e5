/*
 * A concrete tab cell that inflates view_tab and switches its title colour and underline when
 * checked.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.zenvora.quotechart.utils.showElseGone
import com.zenvora.quotechart.utils.showElseInvisible
import com.zenvora.qzx.R

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : TabItemView(context, attrs, defStyle) {

    fun setTitle(title: String) {
        // Looks up tv_title on every call instead of caching it.
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun showElseHidePoint(showElseHide: Boolean) {
        // Unlike the line in isCheck, the point uses the Gone variant of the helper.
        findViewById<View>(R.id.point).showElseGone { showElseHide }
    }

    override fun isCheck(isCheck: Boolean) {
        // Checked tabs use color_yellow4 text and show the line; unchecked tabs use
        // strategy_sub_text and hide it.
        findViewById<TextView>(R.id.tv_title).setTextColor(if (isCheck) ContextCompat.getColor(context, R.color.color_yellow4) else ContextCompat.getColor(context, R.color.strategy_sub_text))
        findViewById<View>(R.id.line).showElseInvisible { isCheck }
    }

    private var listener: () -> Unit = {}

    fun addOnCheckListener(listener: () -> Unit) {
        this.listener = listener
    }

    override val layoutRes: Int
        get() = R.layout.view_tab
}
