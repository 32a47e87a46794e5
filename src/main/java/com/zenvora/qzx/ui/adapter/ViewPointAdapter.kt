/*
 * Binds each view-point item to a row that shows its title, its content and a formatted time.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData
import kotlinx.android.synthetic.main.item_view_point.view.*

class ViewPointAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_view_point) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        helper.itemView.run {
            tv_title_view_point.text = item?.body?.title
            tv_content_view_point.text = item?.body?.content
            // If the item or its timestamp is null, getTime receives 0L. If the item or its body
            // is null, the title and content text are set to null.
            tv_time_detail_view_point.text = TimeFormatUtils.getTime(item?.timestamp ?: 0L)
        }
    }
}
