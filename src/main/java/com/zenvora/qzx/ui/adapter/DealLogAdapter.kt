/*
 * Binds each MultiData log entry to a row with a Glide-loaded image from body.img, the body title
 * and summary, and a formatted timestamp.
 */
package com.zenvora.qzx.ui.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData
import kotlinx.android.synthetic.main.item_deal_log.view.*

/**
 *  @description 处理日志适配器
 */

class DealLogAdapter : BaseQuickAdapter<MultiData,BaseViewHolder>(R.layout.item_deal_log) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        with(helper.itemView){
             // One drawable serves as both placeholder and error image, so a failed load shows the
             // same picture as one in progress.
             Glide.with(mContext).load(item?.body?.img).apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading)).into(iv_deal_log)
            tv_title_deal_log.text=item?.body?.title
            tv_content_deal_log.text=item?.body?.summary
            // A null item or a null timestamp formats 0L instead.
            tv_time_deal_log.text= TimeFormatUtils.timeFormat(item?.timestamp?:0L)
        }
    }
}
