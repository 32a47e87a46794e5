/*
 * Shows long and short scores as text and animates two bars whose widths scale with those scores,
 * measured against half of this view's width. setData should run after layout, because width is
 * zero before that and both bars would animate to zero.
 */
package com.zenvora.qzx.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_long_short.view.*

class LongShortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.view_long_short, this)
    }

    fun setData(longPosition: Double, shortPosition: Double) {
        val halfWidth = width / 2

        tv_long.text = "看多 ${longPosition}分"
        tv_short.text = "看空 ${shortPosition}分"

        // A score of 10 fills half the view: with a width of 600, halfWidth is 300 and a long
        // score of 7.5 gives 225 pixels.
        setProgress(iv_long, (halfWidth * longPosition * 0.1).toInt())
        setProgress(iv_short, (halfWidth * shortPosition * 0.1).toInt())
    }

    private fun setProgress(target: View, progress: Int) {
        ObjectAnimator.ofInt(ViewWrapper(target), "width", progress)
                .setDuration(1000)
                .start()
    }

    fun release() {
        clearAnimation()
    }

    private class ViewWrapper constructor(private val mTarget: View) {

        var width: Int
            get() = this.mTarget.layoutParams.width
            set(width) {
                this.mTarget.layoutParams.width = width
                this.mTarget.requestLayout()
            }
    }
}
