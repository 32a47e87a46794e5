/*
 * Frame layout that inflates its own content, shows a Category's instNm in tv_category and
 * forwards signal data and stop calls to view_signal.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.SignalDirectionData
import kotlinx.android.synthetic.main.view_fxsq_index_strategy.view.*

/**
 * 股指策略View
 */
class FxsqIndexStrategyView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    
    init {
        View.inflate(context, R.layout.view_fxsq_index_strategy, this)
    }
    
    fun setData(category: Category?){
        // A null category sets the text to null.
        tv_category.text = category?.instNm
    }
    
    fun updateSignalData(signalDirectionData: SignalDirectionData?) {
        view_signal.setData(signalDirectionData)
    }
    
    fun stopAnimator() {
        // Delegates to view_signal; call when the view leaves the screen so its animation stops.
        view_signal.stop()
    }
}
