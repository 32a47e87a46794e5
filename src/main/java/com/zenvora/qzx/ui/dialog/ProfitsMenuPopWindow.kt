/*
 * Popup menu with a three-month and a one-year profit entry that reports the picked entry by index
 * to an optional listener and then closes.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.zenvora.qzx.R

class ProfitsMenuPopWindow(context: Context) : PopupWindow(context), View.OnClickListener {
    var listener:OnMenuItemSelectedListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pw_profits_menu, null)
        contentView = view
        view.findViewById<TextView>(R.id.tv_three_month_profit)
            .setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_year_profit).setOnClickListener(this)
        // Outside touches are enabled along with a background drawable, so tapping outside the
        // popup can dismiss it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The indices are fixed, 0 for three months and 1 for the year, and the popup
            // dismisses after any click, even when no listener is set.
            R.id.tv_three_month_profit -> listener?.onMenuItemSelected(0)
            R.id.tv_year_profit -> listener?.onMenuItemSelected(1)
        }
        dismiss()
    }

    fun setOnMenuItemSelectedListener(listener: OnMenuItemSelectedListener) {
        this.listener = listener
    }

    interface OnMenuItemSelectedListener {
        fun onMenuItemSelected(pos:Int)
    }
}
