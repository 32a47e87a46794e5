/*
 * Shows each TreasureMap as a row with its product name, a signed rise/fall percentage, an average
 * chart and a horizontal nested list of its treasures. Each bind builds a fresh inner adapter and
 * layout manager, points the chart at the quote's price range, and then hands the treasures to the
 * inner adapter.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpannableStringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.item_score_category_with_level.view.*

class TreasureMapWithLevelAdapter : BaseQuickAdapter<TreasureMap, BaseViewHolder>(R.layout.item_score_category_with_level) {
    override fun convert(helper: BaseViewHolder, item: TreasureMap?) {
        helper.itemView.apply {
            item?.let {
                tv_category_name.text = it.productName
                val percent = QuoteUtils.getRiseFallPercent(it.category)
                // Positive values get a leading "+", while negatives keep their own minus and zero
                // shows unsigned. The number is sized at 20dp and the "%" at 12dp.
                val spannablePercent = SpannableStringUtils.Builder().append(if(percent > 0) "+${percent}" else "$percent").setFontSize(20,true).append("%").setFontSize(12,true).create()
                tv_percent.text = spannablePercent
                // A new inner adapter is created on every bind, so a recycled row never keeps the
                // previous item's treasures.
                val scoreDateAdapter = TreasureMapScoreDateAdapter()
                rcv_view.run {
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
                    adapter = scoreDateAdapter
                }
                // A missing category, quote or price falls back to 0.0, so the chart then receives
                // 0.0 as its bound.
                val maxVlaue = it.category?.quote?.hiPri?:0.0
                val minValue = it.category?.quote?.loPri?:0.0
                avg_chart_view.setData(it.avgData,maxVlaue,minValue)
                scoreDateAdapter.setNewData(it.treasures)
            }
        }
    }

}
