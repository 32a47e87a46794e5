/*
 * Binds each SuspendPosition order to a row with its category, its status from getOrderState, its
 * open/close label, its price, its ordered, traded and cancelled volumes, and its report time.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.qzx.util.getOrderState
import com.zenvora.websocket.modle.SuspendPosition

class DelegatePositionAdpater : BaseQuickAdapter<SuspendPosition,BaseViewHolder>(R.layout.item_delegate_position){
    override fun convert(helper: BaseViewHolder, item: SuspendPosition) {
        // As in ClosePositionAdapter, only direction "Buy" passes true to ColorService. Numbers
        // are shown through string templates, while reportTime goes to getFormatCloseTime as it
        // is, not through a template.
        helper.setText(R.id.tv_delegate_name,item.categoryName)
                .setText(R.id.tv_delegate_state, getOrderState(item.orderStatus))
                .setText(R.id.tv_delegate_pupil, getOpenCloseState(item.direction, item.offsetFlag))
                .setTextColor(R.id.tv_delegate_pupil, ColorService.getProfitOrLossColor(item.direction == "Buy"))
                .setText(R.id.tv_delegate_price, "${item.orderPrice}")
                .setText(R.id.tv_delegate_all_vol, "${item.orderVolume}")
                .setText(R.id.tv_delegate_deal_vol, "${item.tradeVolume}")
                .setText(R.id.tv_delegate_cancel_vol, "${item.cancelVolume}")
                .setText(R.id.tv_delegate_time, FormatUtil.getFormatCloseTime(item.reportTime))
    }


}
