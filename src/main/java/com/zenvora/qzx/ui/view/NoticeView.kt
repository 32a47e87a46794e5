/*
 * Shows a full-width popup whose height wraps its content and which animates with NoticeAnim. It
 * can take focus and closes on an outside touch. Only the content text is updated after creation.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvora.qzx.R

class NoticeView(context: Context) : PopupWindow(context) {
    private var tvContent: TextView? = null
    private var intent: Intent? = null

    init {
        val view = View.inflate(context, R.layout.view_notice, null)
        animationStyle = R.style.NoticeAnim
        contentView = view
        // A non-null background is what lets isOutsideTouchable dismiss the popup on older Android
        // versions.
        setBackgroundDrawable(ColorDrawable())
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true

        tvContent = view.findViewById(R.id.tv_notice_content)

        // 点击内容区域不做处理
        view.findViewById<LinearLayout>(R.id.ll_content).setOnClickListener {
        }
    }

    /**
     * Only the content text is changed; the popup's size and position stay as set in init.
     */
    fun setData(content: String, intent: Intent?) {
        tvContent?.text = content
    }
}
