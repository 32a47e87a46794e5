/*
 * Shows a list of asset units as rows of one of two layouts, a plain strategy row or an index
 * strategy row, each filled from one AiConnectAssetUnits item. A full bind in convert fills every
 * part of the row. A payload bind in convertPayloads refreshes only the state-dependent parts.
 * Only the first strategy of a unit is ever read. Clicks on the run/stop and toggle views go to
 * the base adapter's child-click callback, while clicks inside the signal tab view go to the
 * single lambda set through addOnClickListener.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isShowing
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.AiConnectAssetUnits
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.ui.view.IndexStrategyChartView
import com.zenvora.qzx.ui.view.IndexStrategyView
import com.zenvora.qzx.ui.view.SimpleListView
import com.zenvora.qzx.util.round

/**
 * The view type picks both the layout registered in init and the branch taken in convert and
 * convertPayloads; a type other than the two registered ones binds nothing but the child clicks.
 */
class StrategyRunningAdapter(data: ArrayList<AiConnectAssetUnits>? = null) :
    BaseMultiItemQuickAdapter<AiConnectAssetUnits, BaseViewHolder>(data) {

    /**
     * Starts as a no-op so a click before addOnClickListener is called is simply dropped.
     */
    private var listener: (Int, Any?) -> Unit = { _, _ -> }

    /**
     * These colours read mContext, so lazy delays that until the first bind, by which time the
     * base adapter has a context; each colour is then resolved once and reused for every row.
     */
    private val bgGray: Int by lazy { ContextCompat.getColor(mContext, R.color.color_gray40) }
    private val tvGray: Int by lazy { ContextCompat.getColor(mContext, R.color.color_gray26) }
    private val tvNormalGray: Int by lazy {  ContextCompat.getColor(mContext, R.color.strategy_sub_text) }
    private val bgYellow: Int by lazy { ContextCompat.getColor(mContext, R.color.color_yellow4) }
    private val tvYellow: Int by lazy { ContextCompat.getColor(mContext, R.color.color_yellow7) }

    init {
        addItemType(TYPE_STRATEGY, R.layout.item_stratety_running)
        addItemType(TYPE_INDEX_STRATEGY, R.layout.item_index_strategy_run)
    }

    /**
     * Rows are recycled, so every branch below sets or hides each view itself rather than relying
     * on defaults from the layout.
     */
    override fun convert(helper: BaseViewHolder, item: AiConnectAssetUnits) {
        val itemView = helper.itemView
        when (getItemViewType(helper.adapterPosition)) {
            TYPE_STRATEGY -> {
                itemView.findViewById<TextView>(R.id.tv_asset_name).text = item.name
                itemView.setStrategyData(item)
                itemView.setDsProfit(item)
                itemView.setPositionData(item)
            }
            TYPE_INDEX_STRATEGY -> {
                itemView.findViewById<TextView>(R.id.tv_stragegy_name).text = item.name
                itemView.setIndexStrategyData(item)
                itemView.showChartView(item)
                itemView.showIndexStrategy(item)
            }
        }
        // Registered for every row type, so the base adapter's item-child-click callback receives
        // taps on the stop/run button and on both parts of the index auto-open toggle.
        helper.addOnClickListener(R.id.tv_stop_run)
            .addOnClickListener(R.id.iv_index_toggle)
            .addOnClickListener(R.id.tv_index_auto_open)
    }

    /**
     * The row's name, toggle and run button follow the first strategy; with no strategies the row
     * shows fixed placeholder text and a disabled button.
     */
    private fun View.setStrategyData(item: AiConnectAssetUnits) {
        // 策略名字
        item.strategies?.takeIf { it.isNotEmpty() }?.let { strategy ->
            findViewById<TextView>(R.id.tv_strategy_name).text = strategy.first().name
            // The toggle and its label appear only when the first strategy allows opening and the
            // unit is running, e.g. openingVisible true with a stopped unit hides both.
            val strategyIsRun = item.strategyIsRun()
            findViewById<ImageView>(R.id.iv_toggle).showElseGone { strategy.first().openingVisible && strategyIsRun }
            findViewById<TextView>(R.id.tv_auto_open).showElseGone { strategy.first().openingVisible && strategyIsRun }

            // A null or false enableOpenPosition both show the closed toggle image.
            findViewById<ImageView>(R.id.iv_toggle).setImageResource(
                when (item.enableOpenPosition) {
                    true -> {
                        R.drawable.ic_toggle_open
                    }
                    else -> {
                        R.drawable.ic_toggle_close
                    }
                }
            )

            // Reset on every bind because the empty branch disables this recycled view.
            findViewById<TextView>(R.id.tv_run_strategy).isEnabled = true
            // A stopped unit gets the yellow run style, a running one the gray stop style.
            if (!strategyIsRun) {
                findViewById<TextView>(R.id.tv_run_strategy).setBackgroundResource(R.drawable.shape_half_yellow_oval_10)
                findViewById<TextView>(R.id.tv_run_strategy).text = context.getString(R.string.run_strategy)
                findViewById<TextView>(R.id.tv_run_strategy).setTextColor(tvYellow)
            } else {
                findViewById<TextView>(R.id.tv_run_strategy).setBackgroundResource(R.drawable.shape_half_gray_oval_10)
                findViewById<TextView>(R.id.tv_run_strategy).text = context.getString(R.string.stop_strategy)
                findViewById<TextView>(R.id.tv_run_strategy).setTextColor(tvGray)
            }
        } ?: run {
            findViewById<TextView>(R.id.tv_strategy_name).text = "暂无已激活策略"
            findViewById<ImageView>(R.id.iv_toggle).gone()
            findViewById<TextView>(R.id.tv_auto_open).gone()
            findViewById<TextView>(R.id.tv_run_strategy).setBackgroundResource(R.drawable.shape_half_gray_oval_10)
            findViewById<TextView>(R.id.tv_run_strategy).text = context.getString(R.string.run_strategy)
            findViewById<TextView>(R.id.tv_run_strategy).setTextColor(tvNormalGray)
            findViewById<TextView>(R.id.tv_run_strategy).isEnabled = false
        }
    }

    /**
     * Hands the unit's positions straight to the list view.
     */
    private fun View.setPositionData(item: AiConnectAssetUnits) {
        // 持仓
        findViewById<SimpleListView>(R.id.view_simple_list).setData(item.positions)
    }

    /**
     * A missing fund counts as zero profit.
     */
    private fun View.setDsProfit(item: AiConnectAssetUnits) {
        // 当日收益 zero : 收益颜色跟随类型
        val profit: Double = item.fund?.profit ?: 0.0
        // The text uses the value rounded to two decimals, but the colour below tests the raw
        // value, so a tiny positive profit still gets the profit colour.
        findViewById<TextView>(R.id.tv_dsprofit).text =
            round(
                profit,
                2
            ).toPlainString()

        // Positive values get the profit colour and exactly zero the neutral colour; everything
        // else, e.g. -3.5, gets the loss colour.
        if (profit > 0)
            findViewById<TextView>(R.id.tv_dsprofit).setTextColor(ColorService.getProfitColor())
        else if (profit == 0.0)
            findViewById<TextView>(R.id.tv_dsprofit).setTextColor(ColorService.getNatureColor())
        else
            findViewById<TextView>(R.id.tv_dsprofit).setTextColor(ColorService.getLossColor())
    }

    /**
     * Payload binds leave the name, the chart, the handle and the stop button's visibility
     * untouched; they rebind only the parts that follow run state, fund and positions.
     */
    override fun convertPayloads(
        helper: BaseViewHolder,
        item: AiConnectAssetUnits,
        payloads: MutableList<Any>
    ) {
        // The payload's value is never inspected, so the same full refresh runs once per queued
        // payload.
        payloads.forEach {
            when (helper.itemViewType) {
                TYPE_STRATEGY -> {
                    val itemView = helper.itemView
                    itemView.setStrategyData(item)
                    itemView.setDsProfit(item)
                    itemView.setPositionData(item)
                }
                TYPE_INDEX_STRATEGY -> {
                    val itemView = helper.itemView
                    itemView.setIndexStrategyData(item)
                    itemView.showIndexStrategy(item)
                }
            }
        }
    }

    /**
     * Updates the index toggle and the stop/run button without touching the chart.
     */
    private fun View.setIndexStrategyData(item: AiConnectAssetUnits) {
        // Same visibility rule as the plain row: first strategy's openingVisible and a running
        // unit.
        item.strategies?.takeIf { it.isNotEmpty() }?.let { strategy ->
            findViewById<ImageView>(R.id.iv_index_toggle).showElseGone { strategy.first().openingVisible && item.strategyIsRun() }
            findViewById<TextView>(R.id.tv_index_auto_open).showElseGone { strategy.first().openingVisible && item.strategyIsRun() }
            findViewById<ImageView>(R.id.iv_index_toggle).setImageResource(
                when (item.enableOpenPosition) {
                    true -> {
                        R.drawable.ic_toggle_open
                    }
                    else -> {
                        R.drawable.ic_toggle_close
                    }
                }
            )
        } ?: run {
            findViewById<ImageView>(R.id.iv_index_toggle).gone()
            findViewById<TextView>(R.id.tv_index_auto_open).gone()
        }
        // The button style depends only on run state, so it is set even when the unit has no
        // strategies.
        if (item.strategyIsRun()) {
            // setUseShape is called after the fill colour so the button redraws with the new fill.
            findViewById<SuperButton>(R.id.tv_stop_run).setShapeSolidColor(bgGray).setUseShape()
            findViewById<SuperButton>(R.id.tv_stop_run).setTextColor(tvGray)
            findViewById<SuperButton>(R.id.tv_stop_run).text = mContext.getString(R.string.stop)
        } else {
            findViewById<SuperButton>(R.id.tv_stop_run).setShapeSolidColor(bgYellow).setUseShape()
            findViewById<SuperButton>(R.id.tv_stop_run).setTextColor(tvYellow)
            findViewById<SuperButton>(R.id.tv_stop_run).text = mContext.getString(R.string.run)
        }

    }

    /**
     * 显示图表
     */
    private fun View.showChartView(item: AiConnectAssetUnits) {
        // 展示图表
        item.strategies?.takeIf { it.isNotEmpty() }?.let { strategy ->
            strategy.first().contractCode?.let {
                // Chart and tab data are set only when the first strategy has a contract code.
                // Without one the chart and its handle are hidden, since a recycled row would
                // still hold another unit's chart.
                findViewById<IndexStrategyChartView>(R.id.index_chart_view).setCategory(
                    strategy.first(),
                    item.positions
                )
                // The tab view gets the chart view so it can act on the chart directly.
                findViewById<IndexStrategyView>(R.id.index_tab_view).setCategory(
                    strategy.first().signalData, it,
                    findViewById<IndexStrategyChartView>(R.id.index_chart_view)
                )
            }
            // When a contract code exists, each full bind shows the chart again with an up arrow,
            // so a collapsed chart reopens whenever its row is rebound.
            findViewById<IndexStrategyChartView>(R.id.index_chart_view).showElseGone { strategy.first().contractCode != null }
            findViewById<ImageView>(R.id.iv_handle).showElseGone { strategy.first().contractCode != null }
            findViewById<ImageView>(R.id.iv_handle).setImageResource(R.drawable.ic_sanjiao_up)
            // Shown here because the empty branch hides this button in recycled rows.
            findViewById<SuperButton>(R.id.tv_stop_run).show()
            // The listener is replaced on each bind and looks the views up again on every tap, so
            // it always acts on the row it now belongs to.
            findViewById<ImageView>(R.id.iv_handle).setOnClickListener {
                // Hiding the chart flips the arrow down and showing it flips it back up, so the
                // arrow always tracks visibility.
                if (findViewById<IndexStrategyChartView>(R.id.index_chart_view).isShowing()) {
                    findViewById<IndexStrategyChartView>(R.id.index_chart_view).gone()
                    findViewById<ImageView>(R.id.iv_handle).setImageResource(R.drawable.ic_sanjiao_down)
                } else {
                    findViewById<IndexStrategyChartView>(R.id.index_chart_view).show()
                    findViewById<ImageView>(R.id.iv_handle).setImageResource(R.drawable.ic_sanjiao_up)
                }
            }
        } ?: run {
            // In convert this clear is followed by showIndexStrategy, which calls setData again
            // with the unit's own strategies and positions.
            findViewById<IndexStrategyView>(R.id.index_tab_view).setData(null, null)
            findViewById<IndexStrategyChartView>(R.id.index_chart_view).gone()
            findViewById<ImageView>(R.id.iv_handle).gone()
            findViewById<SuperButton>(R.id.tv_stop_run).gone()
        }

    }

    /**
     * 显示指标策略信号
     */
    private fun View.showIndexStrategy(item: AiConnectAssetUnits) {
        // Reapplied on every full and payload bind so the signal tab follows the latest strategies
        // and positions.
        findViewById<IndexStrategyView>(R.id.index_tab_view).setData(item.strategies, item.positions)
        // The lambda reads the listener field at click time, so a listener set later also reaches
        // rows that are already bound.
        findViewById<IndexStrategyView>(R.id.index_tab_view).addOnClickListener { i, any ->
            listener.invoke(i, any)
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun addOnClickListener(listener: (Int, Any?) -> Unit) {
        this.listener = listener
    }

    /**
     * The two view types key the layouts registered in init.
     */
    companion object {
        private const val TYPE_STRATEGY = 1
        private const val TYPE_INDEX_STRATEGY = 2
        /**
         * These payload keys are public so callers can pass them to notifyItemChanged;
         * convertPayloads treats every payload the same way.
         */
        const val STRATEGY_STATE_PAYLOAD = 101
        const val STRATEGY_FUND_PAYLOAD = 102
        const val STRATEGY_POSITION_PAYLOAD = 103
    }
}
