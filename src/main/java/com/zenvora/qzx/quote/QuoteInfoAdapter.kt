/*
 * Binds each QuoteInfoData row of item_quote_info_view, showing its type as the label.
 */
package com.zenvora.qzx.quote

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.QuoteInfoData

import kotlinx.android.synthetic.main.item_quote_info_view.view.*

class QuoteInfoAdapter : BaseQuickAdapter<QuoteInfoData, BaseViewHolder>(R.layout.item_quote_info_view) {

    override fun convert(helper: BaseViewHolder, item: QuoteInfoData?) {
        helper.itemView.apply {
            item?.let {
                this.tv_type.text = it.type
                // A null or empty value is shown as "--" so that the row never renders blank.
                this.tv_value.text = if (it.value.isNullOrEmpty()) "--" else it.value
            }
        }
    }

}
