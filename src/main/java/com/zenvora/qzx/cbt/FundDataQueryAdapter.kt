/*
 * Shows each FundData as a ranked row with its 1-month, 3-month and 1-year returns, a name, and a
 * detail button that opens a company, manager or product page through ARouter. The type value
 * chooses which name field, which id and which route a row uses. It starts as the company type and
 * should be set through setType before rows are bound. The name's text size shrinks as the name
 * gets longer.
 */
package com.zenvora.qzx.cbt

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundData
import com.zenvora.qzx.util.setTextAndColor

class FundDataQueryAdapter :
    BaseQuickAdapter<FundData, BaseViewHolder>(R.layout.item_fund_data_query_view) {
    /**
     * Compared against the FundDataQueryFragment constants. If no branch matches, convert leaves
     * tv_type and the detail click listener as they were.
     */
    private var type = FundDataQueryFragment.TYPE_FUND_COMPANY
    /**
     * Resolved lazily on first use inside convert, where mContext is available, rather than when
     * the adapter is constructed.
     */
    private val red by lazy { ContextCompat.getColor(mContext, R.color.color_red10) }

    /**
     * Only affects rows bound after this call. Rows already on screen keep their old name and
     * route until they are rebound.
     */
    fun setType(type: Int) {
        this.type = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FundData?) {
        val itemView = helper.itemView
        val adapterPosition = helper.adapterPosition
        if (item != null) {
            // The rank is 1-based, so position 0 shows "1". A holder with RecyclerView.NO_POSITION
            // (-1) would show "0".
            itemView.findViewById<TextView>(R.id.tv_rank).text = (adapterPosition + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_profit_1M).setTextAndColor(item.RETURN_RATE_1M)
            itemView.findViewById<TextView>(R.id.tv_profit_3M).setTextAndColor(item.RETURN_RATE_3M)
            itemView.findViewById<TextView>(R.id.tv_profit_12M).setTextAndColor(item.RETURN_RATE_1Y)
            itemView.findViewById<TextView>(R.id.tv_operate).text =
                mContext.getString(R.string.watch_detail)
            itemView.findViewById<TextView>(R.id.tv_operate).setTextColor(red)
            // Each branch copies the id into a local before building the lambda, so a click routes
            // with the id of the item bound at that time. Rebinding a recycled view replaces the
            // listener.
            when (type) {
                FundDataQueryFragment.TYPE_FUND_COMPANY -> {
                    itemView.findViewById<TextView>(R.id.tv_type).apply {
                        text = item.PARTY_FULL_NAME
                        textSize = getSize(item.PARTY_FULL_NAME)
                    }
                    val partyId = item.PARTY_ID
                    itemView.findViewById<TextView>(R.id.tv_operate).setOnClickListener {
                        ARouter.getInstance().build("/treasure/fund-company")
                            .withString("partyID", partyId)
                            .navigation()
                    }
                }
                FundDataQueryFragment.TYPE_FUND_MANAGER -> {
                    itemView.findViewById<TextView>(R.id.tv_type).apply {
                        text = item.NAME
                        textSize = getSize(item.NAME)
                    }
                    val personId = item.PERSON_ID
                    itemView.findViewById<TextView>(R.id.tv_operate).setOnClickListener {
                        ARouter.getInstance().build("/treasure/fund-manager")
                            .withString("personID", personId)
                            .navigation()
                    }
                }

                FundDataQueryFragment.TYPE_FUND_PRODUCT -> {
                    itemView.findViewById<TextView>(R.id.tv_type).apply {
                        text = item.SEC_FULL_NAME
                        textSize = getSize(item.SEC_FULL_NAME)
                    }
                    val securityId = item.SECURITY_ID
                    itemView.findViewById<TextView>(R.id.tv_operate).setOnClickListener {
                        ARouter.getInstance().build("/treasure/fund-product")
                            .withString("securityID", securityId)
                            .navigation()
                    }
                }

            }

        }
    }

    // Longer names get a smaller text size
    private fun getSize(text: String?): Float {
        // A null name counts as length 0. A 20-character name gives 12F and a 40-character name
        // gives 10F, and the TextView treats these values as sp.
        val length = text?.length ?: 0
        return when {
            length >= 32 -> 10F
            length >= 16 -> 12F
            else -> 14F
        }
    }

}
