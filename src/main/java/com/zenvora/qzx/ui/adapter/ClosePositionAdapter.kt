/*
 * Binds each ClosePosition to a trade row showing its category, its open/close label, its
 * direction colour, its price, its volume and its formatted time.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.websocket.modle.ClosePosition

class ClosePositionAdapter : BaseQuickAdapter<ClosePosition,BaseViewHolder>(R.layout.item_close_position){
    override fun convert(helper: BaseViewHolder, item: ClosePosition) {
        // Only the exact direction "Buy" passes true to ColorService, so any other value, null
        // included, gets the false colour. tradeTime is turned into a string by the template
        // before getFormatCloseTime.
        helper.setText(R.id.tv_close_name,item.categoryName)
                .setText(R.id.tv_close_pupil,getOpenCloseState(item.direction, item.offsetFlag))
                .setTextColor(R.id.tv_close_pupil, ColorService.getProfitOrLossColor(item.direction == "Buy"))
                .setText(R.id.tv_open_avg, "${item.tradePrice}")
                .setText(R.id.tv_close_vol, "${item.tradeVolume}")
                .setText(R.id.tv_close_time, FormatUtil.getFormatCloseTime("${item.tradeTime}"))
    }

}
