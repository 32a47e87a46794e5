/*
 * Presents a bottom sheet that offers a choice between taking a photo and picking one from the
 * album. Each choice is forwarded to a listener registered through setOnclickListener, and then
 * the sheet closes.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class IdentityCardUploadDialog(context: Context) : BaseDialog(context, R.style.IdentityCardUploadDialog) {

    /**
     * Optional listener; when none is set, tapping either option just dismisses the sheet.
     */
    private var onclickListener: OnclickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_identity_card_upload
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.tv_take_a_picture).setOnClickListener {

            // The listener is called before dismiss, so the caller's camera or album action starts
            // while the sheet is still attached.
            onclickListener?.onclickTackAPhone()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_album_picture).setOnClickListener {
            onclickListener?.openAlbum()
            dismiss()
        }

    }


    /**
     * Stretches the window across the full width at content height, anchors it to the bottom and
     * gives it the bottom_in_out animation.
     */
    override fun setWindowParams() {

        val window = window

        // The window can be null, and in that case the default layout is kept.
        if (window != null) {

            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = R.style.bottom_in_out
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }

    }


    interface OnclickListener {
        /**
         * 选择相册事件
         */
        fun openAlbum()

        /***
         * 拍摄事件
         */
        fun onclickTackAPhone()
    }

    fun setOnclickListener(listener: OnclickListener) {
        this.onclickListener = listener
    }
}
