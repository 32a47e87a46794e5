/*
 * Shows a text notice as a full-width popup pinned to the top of an activity's window. showNotice
 * builds the popup with createFrame, which inflates the notice layout and sets its text, then
 * passes it to showFrame. showFrame anchors the popup only while the activity is alive and has a
 * window. The other helpers take a popup returned by createFrame and let a caller query it,
 * replace its content or dismiss it.
 */
package com.zenvora.qzx.apn

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvora.qzx.R

object NoticeManager {

    fun showNotice(activity: Activity?,
                   content: String) {
        if (activity == null) return
        showFrame(createFrame(activity, content), activity)
    }

    fun createFrame(activity: Activity?,
                    content: String): PopupWindow {
        val popupWindow = PopupWindow(activity)
        // A fully transparent background is set, so only the inflated notice layout is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
        val noticeContainer = View.inflate(activity, R.layout.view_notice, null)
        val tvNoticeContent = noticeContainer.findViewById<TextView>(R.id.tv_notice_content)
        tvNoticeContent.text = content

        popupWindow.contentView = noticeContainer
        popupWindow.animationStyle = R.style.NoticeAnim
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setOnDismissListener {

        }
        return popupWindow
    }

    fun isFrameShowing(popupWindow: PopupWindow): Boolean{
        return popupWindow.isShowing
    }
    fun closeFrame(popupWindow: PopupWindow) {
        popupWindow.dismiss()
    }

    fun setFrameContent(popupWindow: PopupWindow, v: View?) {
        popupWindow.contentView = v
    }

    fun showFrame(popupWindow: PopupWindow, activity: Activity?) {
        // For a null or finishing activity, or one with no window, nothing happens: the popup is
        // built but never shown.
        if (activity != null && !activity.isFinishing && activity.window != null) {
            popupWindow.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        }
    }


}
