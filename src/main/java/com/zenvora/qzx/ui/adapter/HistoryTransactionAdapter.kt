/*
 * Renders each DealInfo as a history row with the contract name, a two-character operation label
 * with a direction color, the price, and opTime formatted as month/day hour:minute.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.DealInfo
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_history_transaction_info.view.*

class HistoryTransactionAdapter : BaseQuickAdapter<DealInfo, BaseViewHolder>(R.layout.item_history_transaction_info) {
    override fun convert(helper: BaseViewHolder, item: DealInfo) {

        helper.itemView.run {

            tv_contract_name.text = item.name
            // The label is built in two parts. Direction "LONG" gives 买 in red and any other
            // direction gives 卖 in green. Operation "Open" adds 开 and any other operation adds 平,
            // so LONG with a non-Open operation gives 买平.
            var operation: String

            if ("LONG" == item.direction) {
                operation = "买" + (if ("Open" == item.operation) "开" else "平")
                tv_operate.setTextColor(ContextCompat.getColor(mContext, R.color.master_red))

            } else {
                operation = "卖" + (if ("Open" == item.operation) "开" else "平")
                tv_operate.setTextColor(ContextCompat.getColor(mContext, R.color.master_green))

            }
            tv_operate.text = operation

            tv_open_avg.text = item.price

            tv_time.text = FormatUtil.time2Str(item.opTime, "MM/dd HH:mm")


        }
    }

}
