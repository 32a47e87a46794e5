/*
 * Draws a two-tab header that switches the highlight between a handicap info tab and an F10 tab.
 * The selected tab gets red text and a visible indicator, and the other gets black text and a gone
 * indicator. Clicks do nothing until the matching setOnclick method registers a callback, which
 * runs before the highlight moves.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_market_tab.view.*

class MarketTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_market_tab, this)

        // The handicap info tab starts out selected.
        viewStatus(findViewById(R.id.tv_handicap_info), findViewById(R.id.tv_f10))
        indicatorStatus(findViewById(R.id.handicap_info_indicator), findViewById(R.id.f10_indicator))
    }

    fun setOnclickHandicapInfo(listener: () -> Unit) {
        rl_handicap_info.setOnClickListener {
            listener.invoke()
            viewStatus(findViewById(R.id.tv_handicap_info), findViewById(R.id.tv_f10))
            indicatorStatus(findViewById(R.id.handicap_info_indicator), findViewById(R.id.f10_indicator))
        }
    }

    fun setOnclickF10(listener: () -> Unit) {
        rl_f10.setOnClickListener {
            listener.invoke()
            viewStatus(findViewById(R.id.tv_f10), findViewById(R.id.tv_handicap_info))
            indicatorStatus(findViewById(R.id.f10_indicator), findViewById(R.id.handicap_info_indicator))
        }
    }

    // The first view is styled as selected and the second as unselected, so callers pass the
    // tapped tab first.
    private fun viewStatus(view1: TextView, view2: TextView) {
        view1.setTextColor(ContextCompat.getColor(context, R.color.color_red2))
        view2.setTextColor(ContextCompat.getColor(context, R.color.master_black))
    }

    private fun indicatorStatus(view1: View, view2: View) {
        view1.visibility = View.VISIBLE
        view2.visibility = View.GONE
    }
}
