/*
 * Keeps a BaseFragment reference inside a LinearLayout, so code that holds the view can reach the
 * fragment; getFragment returns null until setFragment has been called.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zenvora.quotechart.base.BaseFragment

class CustomLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var fragment: BaseFragment? = null

    fun setFragment(fragment: BaseFragment) {
        this.fragment = fragment
    }

    fun getFragment(): BaseFragment? {
        return fragment
    }
}
