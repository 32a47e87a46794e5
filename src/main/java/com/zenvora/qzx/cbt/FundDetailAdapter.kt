/*
 * Fills one list row per FundDetail. It shows a one-based rank taken from the adapter position and
 * the full name, with a text size that shrinks as the name gets longer. The asset figure is passed
 * through unitTool, the 1M, 3M and 1Y returns go through setTextAndColor, and the dates are shown
 * unchanged.
 */
package com.zenvora.qzx.cbt

import android.annotation.SuppressLint
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.quotechart.utils.unitTool
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundDetail
import com.zenvora.qzx.util.setTextAndColor
import kotlinx.android.synthetic.main.item_fund_detail_view.view.*

class FundDetailAdapter : BaseQuickAdapter<FundDetail, BaseViewHolder>(R.layout.item_fund_detail_view) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FundDetail?) {
        val containerView: View = helper.itemView
        containerView.run {
            // Adapter position 0 is shown as rank 1.
            val position = helper.adapterPosition
            // A null item sets nothing, so a recycled row keeps whatever it showed before.
            item?.run {
                tv_index.text = (position + 1).toString()
                tv_fund_name.text = SEC_FULL_NAME
                tv_fund_name.textSize = getSize(SEC_FULL_NAME)
                tv_hold_category.text = PRODUCT_NAME
                // A null asset value sets the text to null, which a TextView shows as empty.
                tv_fund_asset.text = TOTAL_ASSET_SINGLE?.toFloat()?.unitTool()
                tv_profit_1M.setTextAndColor(RETURN_RATE_1M)
                tv_profit_3M.setTextAndColor(RETURN_RATE_3M)
                tv_profit_12M.setTextAndColor(RETURN_RATE_1Y)
                tv_market_time.text = LIST_DATE_SINGLE
                tv_update_time.text = REPORT_DATE
            }
        }
    }

    // A null name counts as length 0. Lengths below 16 give 14f, 16 to 31 give 12f, and 32 or more
    // give 10f; a 20-character name gets 12f.
    private fun getSize(text: String?): Float {
        return when (text?.length ?: 0) {
            in 16 until 32 -> 12f
            in 32..Int.MAX_VALUE -> 10f
            else -> 14f
        }
    }

}
