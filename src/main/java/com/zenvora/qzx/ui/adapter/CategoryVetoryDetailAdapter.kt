/*
 * Shows each TreasureVetoryDetail as a row with its name and its probability as a percentage, and
 * CategoryVetoryPercentAdapter uses it for each category's inner list.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureVetoryDetail
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.item_category_vetory_detail.view.*

class CategoryVetoryDetailAdapter : BaseQuickAdapter<TreasureVetoryDetail, BaseViewHolder>(R.layout.item_category_vetory_detail) {
    override fun convert(helper: BaseViewHolder, item: TreasureVetoryDetail?) {
        with(helper.itemView) {
            if (item == null) return@with
            tv_date.text = item.name
            val probability = item.probability
            // A null or empty probability falls through to the fixed 0.00% text below.
            if (probability != null && probability.isNotEmpty()) {
                try {
                    // The fraction is scaled by 100, so "0.5" gives 50.0 before the round helper
                    // runs.
                    tv_vetory.text = "${(probability.toDouble() * 100).round(2).toDouble().round(2).toDouble()}" + "%"
                } catch (e: Exception) {
                    tv_vetory.text = item.probability
                }
            } else {
                tv_vetory.text = "0.00%"
            }


        }
    }
}
