/*
 * Adapts a list of strings to rows inflated from the item_index_trade_view layout for a
 * RecyclerView.
 */
package com.zenvora.qzx.aiconnect

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R

class IndexStrategyTradeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_index_trade_view) {
    override fun convert(helper: BaseViewHolder, item: String?) {
    }
}
