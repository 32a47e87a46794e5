/*
 * One tab of ScrollTabBar: it remembers where it was first laid out and switches its look between
 * selected and unselected.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R

class ScrollBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Left edge from the first layout pass only, relative to the parent. If the item first lands
     * at 240 and later at 300, this still reads 240. It stays null until the first layout, and
     * only this class can set it.
     */
    var customLeft:Int? = null
        private set
    val TAG =javaClass.simpleName

    init {
        inflate(context, R.layout.view_scroll_bar_item, this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (customLeft==null)
        {
            customLeft = left
        }
        LogUtils.d(TAG,"onLayout: left: $left")
    }

    /**
     * Selected and unselected differ only in title colour, icon and rl_tab background. The views
     * are looked up again on every call.
     */
    fun selected(){
        val tabTitle = findViewById<TextView>(R.id.tv_tab_title)
        tabTitle.setTextColor(ContextCompat.getColor(context,R.color.yellow_light))

        val icon = findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(R.drawable.icon_hand)

        val tabback = findViewById<RelativeLayout>(R.id.rl_tab)
        tabback.setBackgroundResource(R.drawable.bg_asset_hand)
    }

    fun unSelect(){
        val tabTitle = findViewById<TextView>(R.id.tv_tab_title)
        tabTitle.setTextColor(ContextCompat.getColor(context,R.color.color_gray26))

        val icon = findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(R.drawable.icon_hand_unselect)

        val tabback = findViewById<RelativeLayout>(R.id.rl_tab)
        tabback.setBackgroundResource(R.drawable.bg_asset_unit)

    }
}
