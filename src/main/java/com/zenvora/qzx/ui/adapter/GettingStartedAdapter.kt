/*
 * Fills each getting-started row with the item body's image, title and summary; safe calls mean a
 * null item or body gives null texts and a null image source.
 */
package com.zenvora.qzx.ui.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData
import kotlinx.android.synthetic.main.item_getting_started.view.*

class GettingStartedAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_getting_started) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {


        // The same loading drawable is used as both placeholder and error image, so a failed or
        // null load still shows it.
        Glide.with(mContext)
                .load(item?.body?.img)
                .apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading))
                .into(helper.itemView.iv_getting_started)
        helper.itemView.tv_title_getting_started.text = item?.body?.title
        helper.itemView.tv_content_getting_started.text = item?.body?.summary
    }

}
