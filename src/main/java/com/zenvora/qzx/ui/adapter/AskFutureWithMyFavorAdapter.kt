/*
 * Binds Category items to favorite rows with a clickable name, showing product fields normally or
 * instrument fields in search mode.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.item_ask_future_myfavor.view.*

class AskFutureWithMyFavorAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_ask_future_myfavor) {
    // Decides which Category fields convert shows: false shows productName and productID, and true
    // shows instNm and inst.
    private var isSearchType = false

    override fun convert(helper: BaseViewHolder, item: Category?) {
        helper.itemView.run {
            item?.let {
                tv_category_name.text = if (isSearchType) it.instNm else it.productName
                tv_productId.text = if (isSearchType) it.inst else it.productID
            }
        }
        helper.addOnClickListener(R.id.tv_category_name)
    }

    private fun isSearchType(isSearchType: Boolean) {
        this.isSearchType = isSearchType
    }

}
