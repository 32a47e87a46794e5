/*
 * Gives the vertical tab layout text-only tabs built from the titles list, with no icon, badge or
 * background.
 */
package com.zenvora.qzx.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.zenvora.qzx.R
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView

class VerticalTabAdapter(val context: Context, var titles: ArrayList<String>) : TabAdapter {

    /**
     * position indexes titles directly, so it must be below titles.size; every tab gets the same
     * two colours and text size 16.
     */
    override fun getTitle(position: Int): ITabView.TabTitle {
        return ITabView.TabTitle.Builder().setContent(titles[position])
                .setTextColor(Color.WHITE, ContextCompat.getColor(context, R.color.color_gray30)).setTextSize(16).build()
    }

    override fun getIcon(position: Int): ITabView.TabIcon? {
        return null
    }

    override fun getBadge(position: Int): ITabView.TabBadge? {
        return null
    }

    override fun getBackground(position: Int): Int {
        return 0
    }

    /**
     * titles is a var, so assigning a new list changes the count reported on the next query.
     */
    override fun getCount(): Int {
        return titles.size
    }

}
