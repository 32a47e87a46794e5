/*
 * A failure panel for the exception-repair screen: it inflates its layout, and the OK button calls
 * gone() on the view and then runs the callback set through setOnDismissListener.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone

/**
 * 处理异常修复界面失败的控件
 */
class ExceptionSoluteFailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * The default is a no-op, so the OK button works before any listener is set.
     */
    private var listener: () -> Unit = {}

    init {
        View.inflate(context, R.layout.view_exception_solute_fail, this)
        // An empty click listener makes the content area clickable, so taps on it are consumed and
        // never reach views beneath.
        this.findViewById<LinearLayout>(R.id.ll_content).setOnClickListener { }
        this.findViewById<SuperButton>(R.id.btn_ok).setOnClickListener {
            this.gone()
            // The callback runs only after gone() has been called on this view.
            listener.invoke()
        }
    }

    /**
     * 设置弹窗消失的回调
     */
    fun setOnDismissListener(listener: () -> Unit) {
        this.listener = listener
    }

}
