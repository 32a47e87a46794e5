/*
 * A full-width popup showing one status line with the NoticeAnim animation style; outside touches
 * dismiss it.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvora.qzx.R

class ReportOrderPopView(context: Context) : PopupWindow(context) {

    private var tvStatus : TextView? = null

    init {
        val contentView = View.inflate(context, R.layout.view_report_order, null)
        animationStyle = R.style.NoticeAnim
        this.contentView = contentView
        this.setBackgroundDrawable(ColorDrawable())
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = true
        this.isFocusable = true
        // Kept as a field so setStatus can replace the text after construction; if the view is
        // missing, setStatus does nothing.
        tvStatus = contentView.findViewById(R.id.tv_status)
    }
    /**
     * 设置状态
     */
    fun setStatus(status:String){
        tvStatus?.text=status
    }
}
