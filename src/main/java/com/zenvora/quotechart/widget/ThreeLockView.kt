/*
 * Hosts the triple-lock panel: it inflates its layout, paints the content frame with the theme
 * background, and routes every user action to one callback as a code from the companion constants
 * plus an optional payload. setData stores the data and orientation. The dropdown popup reads them
 * only when it is first built. Signal updates and stopping go straight to the SignalDirectionView
 * child.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.SignalDirectionData
import com.zenvora.quotechart.model.TripleLockData
import com.zenvora.quotechart.model.TripleLockState
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show

/**
 * 三锁规则
 *
 */
class ThreeLockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Built lazily on the first tap and then reused, so data passed to later setData calls does
     * not reach an existing popup.
     */
    private var pop: NewTriplePopView? = null
    private var tripleLockData: TripleLockData? = null

    // 是否横屏
    private var landscape = false
    /**
     * Starts as a no-op, so clicks before addOnItemClickListener do nothing. Only one callback is
     * held.
     */
    private var listener: (Int, Any?) -> Unit = { _, _ -> }

    init {
        inflate(context, R.layout.view_three_lock, this)
        val fl: FrameLayout = findViewById(R.id.fl_content)
        fl.setBackgroundColor(ThemeConfig.themeConfig.common.background)
        findViewById<TextView>(R.id.tv_select_contact).setOnClickListener { showPop(it) }
        findViewById<FrameLayout>(R.id.fl_three_lock).setOnClickListener {
            listener(TRIPLE_THREE_LOCK, null)
        }
        findViewById<FrameLayout>(R.id.fl_buy_sell).setOnClickListener {
            listener(TRIPLE_BUY_SELL, null)
        }
        findViewById<FrameLayout>(R.id.fl_strong_weak).setOnClickListener {
            listener(TRIPLE_STRONG_WEAK, null)
        }
        findViewById<FrameLayout>(R.id.fl_long_short).setOnClickListener {
            listener(TRIPLE_LONG_SHORT, null)
        }
    }

    private fun showPop(view: View) {
        if (pop == null) {
            // Takes the list and landscape flag current at the first tap. The list is null if
            // setData has not supplied data yet.
            pop = NewTriplePopView(context, tripleLockData?.tripleLockDatas, landscape)
        }
        pop?.showAsDropDown(view)
        // A picked item is reported as TRIPLE_CONTRACT with the chosen TripleLockState as payload.
        // The four frame clicks pass null.
        pop?.addOnItemClickListener { data: TripleLockState ->
            listener(TRIPLE_CONTRACT, data)
        }

    }

    fun setData(tripleLockData: TripleLockData?, isLandscape: Boolean) {
        this.tripleLockData = tripleLockData
        landscape = isLandscape
        // With null data, the stored value becomes null but frame visibility is left as it was.
        if (tripleLockData != null) {
            showThreeLock()
        }
    }

    fun updateSignalData(signalDirectionData: SignalDirectionData?) {
        findViewById<SignalDirectionView>(R.id.view_signal).setData(signalDirectionData)
    }

    fun stopAnimator() {
        findViewById<SignalDirectionView>(R.id.view_signal).stop()
    }

    /**
     * Leaves only the three-lock frame visible and hides the other three.
     */
    private fun showThreeLock() {
        findViewById<FrameLayout>(R.id.fl_three_lock).show()
        findViewById<FrameLayout>(R.id.fl_buy_sell).gone()
        findViewById<FrameLayout>(R.id.fl_long_short).gone()
        findViewById<FrameLayout>(R.id.fl_strong_weak).gone()
    }

    @Suppress("unused")
    private fun showTryTripletLock() {
        findViewById<FrameLayout>(R.id.fl_three_lock).gone()
        findViewById<FrameLayout>(R.id.fl_long_short).show()
        findViewById<FrameLayout>(R.id.fl_buy_sell).show()
        findViewById<FrameLayout>(R.id.fl_strong_weak).show()
    }

    /**
     * Replaces any earlier callback rather than adding to it.
     */
    fun addOnItemClickListener(onItemClickListener: (Int, Any?) -> Unit) {
        listener = onItemClickListener
    }

    companion object {
        const val TRIPLE_LONG_SHORT = 1
        const val TRIPLE_STRONG_WEAK = 2
        const val TRIPLE_BUY_SELL = 3

        const val TRIPLE_CONTRACT = 4
        const val TRIPLE_THREE_LOCK = 5
    }

}
