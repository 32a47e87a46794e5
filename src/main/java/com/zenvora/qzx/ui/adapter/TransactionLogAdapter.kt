/*
 * Binds one log entry into a row, showing its time of day and its content text.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TradedLog
import com.zenvora.qzx.util.FormatUtil

class TransactionLogAdapter : BaseQuickAdapter<TradedLog, BaseViewHolder>(
    R.layout.item_transaction_log
) {
    override fun convert(helper: BaseViewHolder, item: TradedLog) {
        // The time is formatted to seconds, with the date dropped, and the content is shown
        // unchanged.
        helper.setText(R.id.tv_time_title, FormatUtil.time2Str(item.time,"HH:mm:ss"))
            .setText(R.id.tv_transaction_title, item.content)
    }
}
