package com.zenvora.qzx.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.ui.service.TimeTaskService
import kotlinx.android.synthetic.main.view_progress.view.*
import java.util.TimerTask

class ProgressView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {

    private var moveDistent = 0
    private var wrapper: ViewWrapper? = null
    private var widthAnimator: ObjectAnimator? = null

    init {
        View.inflate(context, R.layout.view_progress, this)
        wrapper = ViewWrapper(iv_progress)
    }

    fun show() {
        // 展示ProgressView动画：进度条伸展
        moveDistent = (width * 0.8).toInt()
        // The animator sets width through the wrapper because a plain View has no width property
        // to animate. For a 500 px view, the bar grows to 400 px over two seconds.
        widthAnimator = wrapper?.let { ObjectAnimator.ofInt(it, "width", moveDistent).setDuration(2000).apply { start() } }

        TimeTaskService.startFixTimeTask(2000L, 3100L, object : TimerTask() {
            override fun run() {
                // The timer runs off the UI thread, so postDelayed hands showLoading to this
                // view's message queue.
                postDelayed({ showLoading() }, 0)
            }

        })
    }

    private fun showLoading() {
        iv_dot.show()
        // The dot's right edge stops at the bar's end, so a 400 px bar and a 20 px dot give a
        // shift of 380.
        iv_dot.animate().translationX(moveDistent.toFloat() - iv_dot.width).setDuration(3000).withEndAction {
            reset()
        }.start()
    }

    private fun reset() {
        // Returns the dot almost at once to the start, ready for the next pass.
        iv_dot.animate().translationX(0f).setDuration(1).start()
    }

    fun setProgress(progress: Float) {

    }

    fun dismiss() {
        // 关闭ProgressView动画：进度条收缩
        iv_dot.gone()
        widthAnimator?.cancel()
        wrapper?.width = 10
        TimeTaskService.stopTask()
        clearAnimation()
    }

    /**
     * 定义一个包装器类，间接地给View添加width属性。
     */
    private class ViewWrapper(private val mTarget: View) {
        /**
         * Reads and writes go through layoutParams, and requestLayout makes a new width take
         * effect.
         */
        var width: Int
            get() = mTarget.layoutParams.width
            set(width) {
                mTarget.layoutParams.width = width
                mTarget.requestLayout()
            }
    }
}
