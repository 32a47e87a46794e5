/*
 * Lists strategies as rows, each with a name and one action button. The button's label and colours
 * depend on the strategy type and, for quant strategies, on whether the strategy is running.
 * MANUAL_QUANT rows always show a view-details button. QUANT rows switch between run and stop
 * styling through strategyIsRun(). Taps on the button are passed to the adapter's child-click
 * listener, which decides what to do.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.Strategy

class StrategyRunWithoutAssetAdapter : BaseQuickAdapter<Strategy, BaseViewHolder>(
    R.layout.item_strategy_run_without_asset
) {

    override fun convert(helper: BaseViewHolder, item: Strategy?) {
        val itemView = helper.itemView
        // The button is fetched before the null check, but it is only styled when the item is
        // non-null.
        val btnRunStrategy = helper.getView<SuperButton>(R.id.btn_run_strategy)
        item?.let {
            itemView.findViewById<TextView>(R.id.tv_strategy_name).text = it.name

            // Types other than these two leave the button's text and colours as the recycled
            // holder last had them.
            when (it.type) {
                "MANUAL_QUANT" -> {
                    // 手动量化: 查看详情
                    btnRunStrategy.text = mContext.getString(R.string.watch_detail)
                    // 展示的时候调用此方法
                    btnRunStrategy.setShapeSolidColor(ContextCompat.getColor(itemView.context, R.color.master_blue)).setUseShape()
                    btnRunStrategy.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                }
                "QUANT" -> {
                    // 量化, 并且是未运行状态
                    if (!it.strategyIsRun()) {
                        // setUseShape() is called after setting the solid colour so the new shape
                        // colour is applied.
                        btnRunStrategy.setShapeSolidColor(ContextCompat.getColor(itemView.context, R.color.color_yellow4)).setUseShape()
                        btnRunStrategy.text = itemView.context.getString(R.string.run_strategy)
                        btnRunStrategy.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_yellow7))
                    } else {
                        btnRunStrategy.setShapeSolidColor(ContextCompat.getColor(itemView.context, R.color.color_gray31)).setUseShape()
                        btnRunStrategy.text = itemView.context.getString(R.string.stop_strategy)
                        btnRunStrategy.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_gray26))
                    }
                }
            }
            // Registering the button id routes its taps to the OnItemChildClickListener set on
            // this adapter. Rows with a null item do not register it.
            helper.addOnClickListener(R.id.btn_run_strategy)
        }
    }

    /**
     * Only delegates to the base class and adds no payload handling of its own.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: Strategy?, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
    }
}
