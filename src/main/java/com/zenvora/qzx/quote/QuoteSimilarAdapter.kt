/*
 * Binds Category rows for the same-product list. A full bind runs through convert, while updates
 * posted with QUOTE_PAYLOAD run through convertPayloads and rebind only the price, volume and
 * change views.
 */
package com.zenvora.qzx.quote

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.qzx.util.getColorByValue
import kotlinx.android.synthetic.main.item_quote_similar_view.view.*

class QuoteSimilarAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_quote_similar_view) {
    companion object {
        /**
         * Passed to notifyItemChanged so that only the quote views of a row are rebound.
         */
        const val QUOTE_PAYLOAD = 100
    }

    override fun convert(helper: BaseViewHolder, item: Category?) {
        val itemView = helper.itemView
        item?.run {
            itemView.tv_category.text = instNm
            itemView.tv_productId.text = inst
            // The main-contract marker is visible only when isMain is 1 and gone otherwise.
            itemView.iv_main.showElseGone { isMain == 1 }
            setQuoteData(itemView, item)
        }
        // A tap on the name goes to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_category)
    }

    override fun convertPayloads(helper: BaseViewHolder, item: Category?, payloads: MutableList<Any>) {
        payloads.forEach {
            val itemView = helper.itemView
            item?.let { setQuoteData(itemView, it) }
        }
    }

    private fun setQuoteData(itemView: View, category: Category) {
        // A row with no quote yet shows "--" in place of the price and volume.
        if (category.quote == null) {
            itemView.tv_price.text = "--"
            itemView.tv_vol.text = "--"
        } else {
            itemView.tv_price.text = QuoteUtils.format(category.quote?.lsPri ?: 0.0, category.decimalNum)
            QuoteUtils.displayUnitValue(itemView.tv_vol, category.quote?.vol ?: 0L, 2)
        }
        val riseFallPercent = QuoteUtils.getRiseFallPercent(category)
        // The volume color comes from the same rise/fall percent that tv_zdf displays.
        itemView.tv_vol.setTextColor(getColorByValue(riseFallPercent))
        QuoteUtils.displayRiseFallPercent(mContext, itemView.tv_zdf, category)
    }
}
