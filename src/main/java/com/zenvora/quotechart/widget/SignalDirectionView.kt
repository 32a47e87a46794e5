/*
 * Shows a signal direction as a long, short or none background with matching text. For long or
 * short, a scanner image sweeps right, pauses, sweeps back left, pauses and repeats. setData picks
 * the case, and start waits 2000 ms before the first sweep. The two sweep methods hand off to each
 * other through runnables posted on the scanner image, and stop removes them and cancels the
 * animation.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.SignalDirectionData
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import kotlinx.android.synthetic.main.view_signal_direction.view.*

class SignalDirectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var wrapper: ViewWrapper

    init {
        inflate(context, R.layout.view_signal_direction, this)
        wrapper = ViewWrapper(fl_content)
    }

    fun setData(signalDirectionData: SignalDirectionData?) {
        if (signalDirectionData == null) {
            fl_content.setBackgroundResource(R.drawable.bg_signal_none)
            tv_dir.text = context.getString(R.string.no_quote_signal)
            stop()
        } else if (signalDirectionData.isLong) {
            tv_dir.text = context.getString(R.string.long_quote_signal)
            fl_content.setBackgroundResource(R.drawable.bg_signal_long)
            start()
        } else {
            tv_dir.text = context.getString(R.string.short_quote_signal)
            fl_content.setBackgroundResource(R.drawable.bg_signal_short)
            start()
        }
    }

    private fun start() {
        // Clearing first keeps repeated setData calls from stacking a second sweep loop on top of
        // one that is already running.
        stop()
        postDelayed(delayedStartRunnable, 2000)
    }

    // The runnables are lazy vals, so each one is a single fixed instance. That lets
    // removeCallbacks in stop match the exact object that was posted.
    private val delayedStartRunnable by lazy {
        Runnable {
            startToEnd()
        }
    }

    // This clears pending sweeps on both views, including the delayed start runnable. It then
    // cancels any running animation and hides the scanner.
    fun stop() {
        iv_scan?.run {
            removeCallbacks(startToEndRunnable)
            removeCallbacks(endToStartRunnable)
            // The delayed start is posted on this view rather than on the scanner, so it has to be
            // removed from this view.
            this@SignalDirectionView.removeCallbacks(delayedStartRunnable)
            animate().cancel()
            gone(this)
        }
    }

    private val endToStartRunnable by lazy {
        Runnable {
            endToStart()
        }
    }

    private val startToEndRunnable by lazy {
        Runnable {
            startToEnd()
        }
    }

    private fun startToEnd() {
        iv_scan?.run {
            show(this)
            setImageResource(R.drawable.ic_scan_left)
            // Moves the image to an offset equal to this view's width over 1000 ms, then waits
            // another 1000 ms before the return sweep.
            animate()
                .translationX(this@SignalDirectionView.width.toFloat())
                .setDuration(1000)
                .withEndAction {
                    this.postDelayed(endToStartRunnable, 1000)
                }
                .start()
        }
    }

    private fun endToStart() {
        iv_scan?.run {
            show(this)
            setImageResource(R.drawable.ic_scan_right)
            // The return target is minus the image's own width, which puts it just past its left
            // starting edge. The loop only ends through stop.
            animate()
                .translationX(-iv_scan.width.toFloat())
                .setDuration(1000)
                .withEndAction {
                    this.postDelayed(startToEndRunnable, 1000)
                }
                .start()
        }
    }

    // Exposes the layout width of a view as a property.
    private class ViewWrapper(private val mTarget: View) {
        var width: Int
            get() = mTarget.layoutParams.width
            set(width) {
                // Setting the width requests a layout, so the new size is applied on the next
                // layout pass.
                mTarget.layoutParams.width = width
                mTarget.requestLayout()
            }
    }

}
