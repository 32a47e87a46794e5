/*
 * Binds strategy signals across two row layouts. Each row gets a type label with its own
 * background color, the signal content, and a timestamp shifted forward by the current period.
 * setPeroid changes that shift, and taps on btn_order go to the adapter's child-click listener.
 */
package com.zenvora.qzx.aiconnect

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.quotechart.utils.toMillisecond
import com.zenvora.qzx.R
import com.zenvora.qzx.model.StrategySignalBean
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_index_strategy_signal.view.*

class IndexStrategySignalAdapter(data: java.util.ArrayList<StrategySignalBean>? = null) : BaseMultiItemQuickAdapter<StrategySignalBean, BaseViewHolder>(data) {
    // Multiplied by 60 seconds in convert, so the default of 1 shifts times by 59 seconds.
    private var mPeroid = 1
    init {
        // TYPE_NORMAL uses the signal layout and TYPE_DIR uses the direction layout. Both are bound
        // by the same convert code, so each layout needs the same view ids.
        addItemType(StrategySignalBean.TYPE_NORMAL, R.layout.item_index_strategy_signal)
        addItemType(StrategySignalBean.TYPE_DIR, R.layout.item_index_strategy_signal_dir)

    }

    override fun convert(helper: BaseViewHolder, item: StrategySignalBean) {
        helper.itemView.apply {
            setTypeData(this, item.type)
            tv_content.text = item.content
            // The offset is one second short of a full period. For example, mPeroid 5 gives (5 ×
            // 60 − 1) × 1000 = 299000 ms, so the shown time is the signal time plus 4 min 59 s.
            val periodOffsetMs = (mPeroid * 60 - 1) * 1000L
            // A null t falls back to 0 ms, so the row shows the epoch plus the period offset.
            val signalTimeMs = item.t?.toMillisecond() ?: 0L
            // The formatted string holds only month, day and time, with no year.
            tv_time.text = FormatUtil.time2Str((signalTimeMs + periodOffsetMs), "MM-dd HH:mm:ss")
        }
        helper.addOnClickListener(R.id.btn_order)
    }


    // The value is only read in convert, so rows that are already bound keep their old times until
    // they are bound again.
    fun setPeroid(peroid: Int) {
        mPeroid = peroid
    }

    // Each recognized type string sets a fixed label and a color resource from the view's
    // resources. Matching is exact and case-sensitive.
    private fun setTypeData(view: View, type: String?) {
        // Other or null types clear the label and background of tv_signal.
        when (type) {
            "TAKE_PROFIT" -> {
                view.tv_signal.text = "止盈"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.stop_profit))
            }
            "OPEN" -> {
                view.tv_signal.text = "开仓"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.open))
            }
            "DIRECTION" -> {
                view.tv_signal.text = "方向"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.dir))
            }
            "CLOSE" -> {
                view.tv_signal.text = "平仓"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.close))
            }
            "STOP_LOSS" -> {
                view.tv_signal.text = "风控"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.stop_loss))
            }
            "ADD" -> {
                view.tv_signal.text = "加仓"
                view.tv_signal.setBackgroundColor(view.resources.getColor(R.color.add))
            }
            else -> {
                view.tv_signal.text = ""
                view.tv_signal.background = null
            }
        }
    }
}
