/*
 * A bottom navigation bar that inflates its layout into itself and hands the radio group's
 * checked-change events to callers as a Kotlin function.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.zenvora.qzx.R

class BottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {

        // Inflating with this as root makes the layout's views children of this LinearLayout,
        // which is why findViewById can reach rg_bottom later.
        View.inflate(context, R.layout.view_bottom_bar, this)
    }

    fun showRedPoint() {

    }

    fun hideRedPoint() {

    }


    fun setOnCheckedChangeListener(listener: (group: RadioGroup, checkedId: Int) -> Unit) {

        // Each call replaces the group's previous listener, and the wrapper lambda only forwards
        // the group and checked id.
        this.findViewById<RadioGroup>(R.id.rg_bottom)
            .setOnCheckedChangeListener { group, i -> listener(group, i) }
    }

}
