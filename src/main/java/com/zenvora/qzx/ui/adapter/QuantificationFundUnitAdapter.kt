/*
 * Fills one fund-unit row with the unit name, a comma-formatted current interest, the holding
 * profit, a strategy image in the rounded head view, and a flow of strategy tags drawn as
 * red-outlined buttons. Every bind sets a fresh TagAdapter built from the item's own tag list, so
 * a recycled row never shows the previous item's tags.
 */
package com.zenvora.qzx.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.ui.view.RoundAngleImageView
import com.zenvora.qzx.util.FormatUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class QuantificationFundUnitAdapter :
    BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_transaction_quantification_fund_unit) {
    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_day_ratio, FormatUtil.addComma(item.currentInterest.toString()))
            .setText(R.id.tv_position_float, item.holdingProfit.toString())

        helper.itemView.findViewById<TagFlowLayout>(R.id.flow_tags)
            .adapter = object : TagAdapter<String>(item.strategyTags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Each tag view is inflated from the shared button layout without attaching it to
                // the parent. It is then given a red stroke of width 1, and setUseShape is called
                // last so the shape settings take effect. The text is set to the tag and coloured
                // the same red.
                val superBtn = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_super_button, parent, false) as SuperButton
                return superBtn.setShapeStrokeColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.master_red
                    )
                ).setShapeStrokeWidth(1).setUseShape().apply {
                    text = t
                    setTextColor(ContextCompat.getColor(mContext, R.color.master_red))
                }
            }
        }

        helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_head)
            .setImageUrl(item.strategyImg)
    }
}
