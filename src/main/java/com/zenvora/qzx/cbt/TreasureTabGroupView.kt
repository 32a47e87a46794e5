/*
 * Builds a three-tab selector from view_treasure_tab. A tap on any tab container restyles all
 * three tabs so that only the tapped one looks selected, then reports its index (0, 1 or 2) to a
 * single listener. The look before the first tap comes from the layout. The current tab lives only
 * in the views' appearance; no field records it.
 */
package com.zenvora.qzx.cbt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.util.OnClickListener
import kotlinx.android.synthetic.main.view_treasure_tab.view.*

class TreasureTabGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
        LinearLayout(context, attrs, defStyle){

    // These equal the indices 0, 1 and 2 sent to the listener, but the click handlers pass literal
    // numbers rather than these constants.
    companion object {
        const val START = 0
        const val CENTER = 1
        const val END = 2
    }
    // Holds at most one listener and stays null until addOnClickListener is called; taps made
    // before then still restyle the tabs but report nothing.
    private var listener : com.zenvora.qzx.util.OnClickListener? = null
    // Dark text colour for the selected title and white for unselected titles; each is parsed
    // once, on the first call to check.
    private val titleCheckColor by lazy { Color.parseColor("#3C2000") }
    private val titleUnCheckColor by lazy { Color.parseColor("#FFFFFF") }
    init {
        // The layout must be attached before the listeners are set, because the ll_ and tv_ views
        // are looked up inside this view.
        View.inflate(context, R.layout.view_treasure_tab,this)
        // Each handler writes the state of all three tabs, so it never needs to know which tab was
        // selected before.
        ll_daily.setOnClickListener {
            check(tv_daily_title, true, R.drawable.icon_daily_check)
            check(tv_strict_select_title,false, R.drawable.icon_strict_unchecked)
            check(tv_organization,false, R.drawable.icon_organization_uncheck)
            ll_daily.setBackgroundResource(R.drawable.daily_selected)
            ll_strict_search.setBackgroundResource(R.drawable.strict_selected_unselected)
            ll_organization.setBackgroundResource(R.drawable.organization_unselected)
            listener?.click(0,null)
        }
        ll_strict_search.setOnClickListener {
            check(tv_daily_title, false, R.drawable.icon_daily_unchekced)
            check(tv_strict_select_title,true, R.drawable.icon_strict_checked)
            check(tv_organization,false, R.drawable.icon_organization_uncheck)
            ll_daily.setBackgroundResource(R.drawable.daily_unselected)
            ll_strict_search.setBackgroundResource(R.drawable.strict_selected_selected)
            ll_organization.setBackgroundResource(R.drawable.organization_unselected)
            listener?.click(1,null)
        }
        ll_organization.setOnClickListener {
            check(tv_daily_title, false, R.drawable.icon_daily_unchekced)
            check(tv_strict_select_title,false, R.drawable.icon_strict_unchecked)
            check(tv_organization,true, R.drawable.icon_organization_check)
            ll_daily.setBackgroundResource(R.drawable.daily_unselected)
            ll_strict_search.setBackgroundResource(R.drawable.strict_selected_unselected)
            ll_organization.setBackgroundResource(R.drawable.organization_selected)
            listener?.click(2,null)
        }
    }
    // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum width
    // and height before it is placed left of the title.
    private fun check(tvTitle:TextView, check :Boolean, icon:Int){
        val drawable = resources.getDrawable(icon)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvTitle.setCompoundDrawables(drawable, null, null, null)
        if(check){
            tvTitle.setTextColor(titleCheckColor)
        }else{
            tvTitle.setTextColor(titleUnCheckColor)
        }
    }
    // Replaces any listener set earlier instead of adding to it.
    fun addOnClickListener(listener : com.zenvora.qzx.util.OnClickListener){
        this.listener =listener

    }
}
