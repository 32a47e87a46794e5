/*
 * Binds TreasureStrategy rows that show the strategy name, the names of its products, the expected
 * one-year profit and the win ratio. Product ids are resolved to names through
 * CategorySQLiteHelper, and both ratios are scaled to percentages and rounded to one decimal. The
 * sign of the profit picks its text color.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.TreasureStrategy
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.item_treasure_result_strategy.view.*

class TreasureResultStrategyAdapter : BaseQuickAdapter<TreasureStrategy, BaseViewHolder>(R.layout.item_treasure_result_strategy) {


    override fun convert(helper: BaseViewHolder, item: TreasureStrategy?) {
        helper.itemView?.apply {
            item?.let {
                tv_strategy_name.text = it.name
                // products is a comma-separated id list. Each id is looked up as a main category
                // to get its display name.
                val productIdArray = it.products.split(",")

                val productNames = StringBuilder()

                // A comma is added only between names, so the ids "a,b" become "NameA,NameB" with
                // no trailing comma.
                productIdArray.forEachIndexed { index, productId ->
                    val productName = CategorySQLiteHelper.getMainCategoryByProductId(productId).productName
                    productNames.append(productName)
                    if (index < productIdArray.size - 1){
                        productNames.append(",")
                    }
                }
                tv_category_name.text = productNames
                // A null ratio counts as 0.0. The ratio is scaled to a percent before rounding, so
                // 0.1234 becomes 12.34 and then passes through round(1).
                val profitValue = ((it.plExpected1Y?:0.0)*100).round(1).toDouble()
                val winValue = ((it.winRatio?:0.0)*100).round(1).toDouble()
                tv_profit.text = StringBuilder().apply {
                    // Only positive values get a "+". Negatives keep their own minus and zero
                    // stays unsigned.
                    if (profitValue > 0){
                        append('+')
                    }
                }.append(profitValue).append('%').toString()

                // The color follows the same sign test as the "+": profit color above zero, loss
                // color below zero, and white at exactly zero.
                when{
                    profitValue > 0 ->{
                        tv_profit.setTextColor(ColorService.profitColor)
                    }
                    profitValue < 0 ->{
                        tv_profit.setTextColor(ColorService.lossColor)
                    }
                    else ->{
                        tv_profit.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    }
                }
                // winValue is rounded to one decimal again and printed with toPlainString,
                // followed by "%".
                tv_vetory.text = StringBuilder().append(winValue.round(1).toPlainString()).append('%').toString()

            }
        }

    }

}
