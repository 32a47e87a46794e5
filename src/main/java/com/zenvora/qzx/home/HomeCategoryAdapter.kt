/*
 * Binds each Category to a home list row: the row's view_category draws the quote, and a click
 * opens the "/market/detail" route with the Category attached. Payload updates only redraw the
 * quote and leave the click listener as it was.
 */
package com.zenvora.qzx.home

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.showElseGone
import kotlinx.android.synthetic.main.item_category_home_view.view.*

class HomeCategoryAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category_home_view) {

    override fun convert(helper: BaseViewHolder, item: Category?) {
        // The condition is false only for the last position, so with 5 items, row 4 is the only
        // one without its line.
        helper.itemView.line.showElseGone { helper.adapterPosition != itemCount - 1 }
        item?.let { helper.itemView.view_category.onNewQuote(it) }
        helper.itemView.view_category.setOnClickListener {
            // A null item also counts as empty here, so rows without a name do not navigate.
            if (item?.instNm.isNullOrEmpty()) return@setOnClickListener
            ARouter.getInstance()
                    .build("/market/detail")
                    .withSerializable("category", item)
                    .navigation()
        }
    }

    override fun convertPayloads(helper: BaseViewHolder, item: Category?, payloads: MutableList<Any>) {
        // The quote is redrawn once for each payload in the list.
        payloads.forEach {
            item?.let { helper.itemView.view_category.onNewQuote(it) }
        }

    }

    companion object {
        const val RISE_FALL_PAYLOAD = 1000
    }
}
