/*
 * Binds ranking rows in which the row whose 1-based index equals itemCount is labelled 合计 as a
 * total and drawn in sumColor. Other rows show their rank, zero-padded below 10, in the normal
 * colors. The change column parses chg, truncates it to an integer and colors it with
 * getColorByValue.
 */
package com.zenvora.qzx.quote

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.QuoteRankBean
import com.zenvora.qzx.util.getColorByValue
import kotlinx.android.synthetic.main.item_quote_rank_view.view.*

class QuoteRankAdapter :
    BaseQuickAdapter<QuoteRankBean, BaseViewHolder>(R.layout.item_quote_rank_view) {

    // These colors are resolved from mContext on first use and then cached for the adapter's
    // lifetime.
    private val normalIndexColor by lazy {
        ContextCompat.getColor(mContext,R.color.strategy_sub_text)
    }
    private val sumColor by lazy {
        ContextCompat.getColor(mContext,R.color.color_gray_49)
    }
    private val normalColor by lazy {
        ContextCompat.getColor(mContext,R.color.color_gray30)
    }

    override fun convert(helper: BaseViewHolder, item: QuoteRankBean?) {
        val itemView = helper.itemView
        val position = helper.adapterPosition
        itemView.run {
            // The rank is 1-based. Position 0 shows "01", and position 9 gives index 10, which
            // shows "10" without padding.
            val index = position + 1
            item?.run {
                if (index == itemCount) {
                    tv_rank.text = "合计"
                    tv_rank.setTextColor(sumColor)
                    tv_vol.setTextColor(sumColor)
                } else {
                    if (index > 9) {
                        tv_rank.text = index.toString()
                        tv_rank.setTextColor(normalIndexColor)
                        tv_vol.setTextColor(normalColor)
                    } else {
                        tv_rank.text = "0$index"
                        tv_rank.setTextColor(normalIndexColor)
                        tv_vol.setTextColor(normalColor)
                    }
                }
                tv_name.text = partyShortName
                tv_vol.text = vol
                // A null chg counts as 0.0. toInt truncates toward zero, so "3.7" shows 3 and
                // "-2.5" shows -2.
                val diff = chg?.toDouble() ?: 0.0
                tv_diff.text = diff.toInt().toString()
                tv_diff.setTextColor(diff.getColorByValue())
            }
        }
    }
}
