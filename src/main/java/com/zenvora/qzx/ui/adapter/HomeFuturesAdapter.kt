/*
 * Binds each Category to a tile showing its name, last price and rise/fall, with the price and
 * rise/fall text filled in by QuoteUtils. Item views are built here rather than by the base
 * adapter, so that each tile can be sized to a third of the screen and click handling can be
 * attached.
 */
package com.zenvora.qzx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.util.QuoteUtils
import org.jetbrains.anko.find

/**
 * 首页行情期货信息的 Adapter.
 */
class HomeFuturesAdapter(val context: Context) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_strategy_home_future) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.itemView.find<TextView>(R.id.tv_name).text = item.instNm
        QuoteUtils.displayLsPrice(context, helper.itemView.find<TextView>(R.id.tv_quote_num), item)
        QuoteUtils.displayRiseFallAll(context, helper.itemView.find<TextView>(R.id.tv_updown), item)
    }

    /**
     * This does not call the base implementation, so the click and long-click wiring below must be
     * done here. Each listener is only attached if it was already set when the holder was created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout
                .item_strategy_home_future, parent, false)
        val displayMetrics = context.resources.displayMetrics
        // 每个条目占屏幕宽度的三分之一
        displayMetrics?.apply {
            // Integer division: a 1080 px screen gives 360 px tiles, and 1081 px also gives 360.
            view.layoutParams.width = displayMetrics.widthPixels / 3
        }
        val viewHolder = BaseViewHolder(view)

        if (onItemClickListener != null) {
            view.setOnClickListener({
                // Subtracting the header count turns the layout position into an index into the
                // data list.
                setOnItemClick(it, viewHolder.layoutPosition -
                        headerLayoutCount)
            })
        }
        if (onItemLongClickListener != null) {
            view.setOnLongClickListener({
                setOnItemLongClick(it, viewHolder.layoutPosition -
                        headerLayoutCount)
            })
        }
        return viewHolder
    }


    /**
     * The id is simply the position, so an item's id changes whenever it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
