/*
 * Binds one pending order into a row: category name, open/close label coloured by buy or sell,
 * order price and volume, and the unfilled count. It also has a cancel area whose taps go to the
 * adapter's child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.websocket.modle.SuspendPosition

class SuspendPositionAdpater :
    BaseQuickAdapter<SuspendPosition, BaseViewHolder>(R.layout.item_suspend_position) {

    override fun convert(helper: BaseViewHolder, item: SuspendPosition) {
        // The unfilled count is orderVolume minus tradeVolume, so 10 ordered with 3 traded shows
        // 7. Direction "Buy" takes the profit colour and any other value the loss colour. The
        // cancel area is hidden only when isStrategyAsset is exactly false, so a null value keeps
        // it visible.
        helper.setText(R.id.tv_name, item.categoryName)
            .setText(
                R.id.tv_open_close,
                getOpenCloseState(item.direction, item.offsetFlag)
            )
            .setTextColor(R.id.tv_open_close, ColorService.getProfitOrLossColor(item.direction == "Buy"))
            .setText(R.id.tv_open_avg, item.orderPrice.toString())
            .setText(R.id.tv_total_close, item.orderVolume.toString())
            .setText(R.id.tv_suspend_num, (item.orderVolume - item.tradeVolume).toString())
            .setGone(R.id.rl_cancel_position,item.isStrategyAsset == false)
            .addOnClickListener(R.id.rl_cancel_position)
    }
}
