/*
 * Binds each FundCompanyInfo to a ranked row with the company name, the accumulated return and a
 * detail button. setTextAndColor formats the return value. The button routes to
 * "/treasure/fund-company" with the row's PARTY_ID as "partyID", which the detail activity's
 * injector reads.
 */
package com.zenvora.qzx.cbt

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FundCompanyInfo
import com.zenvora.qzx.util.setTextAndColor
import kotlinx.android.synthetic.main.item_fund_company_info_view.view.*

class FundCompanyInfoAdapter:BaseQuickAdapter<FundCompanyInfo,BaseViewHolder>(R.layout.item_fund_company_info_view){

    // Looked up once on first use and reused for every row after that.
    private val red:Int by lazy { ContextCompat.getColor(mContext,R.color.color_red10) }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FundCompanyInfo?) {

        helper.itemView.run {

            item?.let {

                // The rank is 1-based, so adapter position 0 shows "1" and position 4 shows "5".
                tv_rank.text =  (helper.adapterPosition+1).toString()

                tv_company_name.text = item.PARTY_FULL_NAME
                tv_profit.setTextAndColor(item.RETURN_ACCUM)
                tv_operate.text = mContext.getString(R.string.watch_detail)
                tv_operate.setTextColor(red)


            }

            // The listener is set outside the null check, so a null item still navigates, with a
            // null partyID; the injector then leaves the activity's partyID at "".
            tv_operate.setOnClickListener {

                ARouter.getInstance().build("/treasure/fund-company")
                    .withString("partyID",item?.PARTY_ID).navigation()
            }
        }
    }
}
