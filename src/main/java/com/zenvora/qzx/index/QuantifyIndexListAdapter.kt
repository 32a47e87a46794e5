/*
 * Binds each StrategyDetailList row in the list: its name, its first category type, its yearly
 * return in a ProfitPrecentView, its product, fund, period, price, booking badge and profit
 * history. A tap on a row logs the strategy name and routes to "/quant/detail" with the item id.
 */
package com.zenvora.qzx.index

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.StrategyDetailList
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.item_index_list_view.view.*

class QuantifyIndexListAdapter :BaseQuickAdapter<StrategyDetailList,BaseViewHolder>(R.layout.item_index_list_view){



    override fun convert(helper: BaseViewHolder, item: StrategyDetailList?) {

        val view = helper.itemView
        // A null item leaves the reused views as they were, but the click listener below is still
        // set.
        item?.let {
            view.tv_index_name.text = it.name
            var typeName:String? = null
            if (it.types != null){
                //type存在多个值，也有type只存在一个值，取第一个
                if (it.types!!.contains(",")) {
                    val split = it.types!!.split(",")
                    typeName = DataManager.getTypeName(split[0])
                }else{
                    typeName = DataManager.getTypeName(it.types!!)
                }
            }

            view.btn_category.text = typeName
            // A null types field leaves typeName null, which hides the category button.
            view.btn_category.showElseGone { !typeName.isNullOrEmpty() }

            // A missing plExpected1Y counts as 0.0, so it is shown in black with no sign marker.
            val profit = it.plExpected1Y?.toDouble() ?: 0.0

            view.year_profit.apply {
                // The value is scaled by 100 before display, so 0.25 becomes 25.0. Sizes are set
                // after setProfit, which does not touch them.
                setProfit(profit *100,true)
                setProfitSize(30F)
                setSymbleSize(15F)
            }


            val indexStategyProduct = CategorySQLiteHelper.getCategoryByProductId(it.products)

            view.tv_product.text = indexStategyProduct.productName
            view.tv_fund.text = DataManager.getFundName(it.funds)
            view.tv_time.text = it.period

            // This is an exact string match, so "0.00" goes to the else branch and is shown as a
            // price.
            if(it.discountPrice == "0"){
                view.tv_price.text ="限时免费"
                view.tv_price.setTextColor(ColorService.lossColor)
            }else{
                view.tv_price.text = it.discountPrice
                view.tv_price.setTextColor(ColorService.profitColor)
            }


            view.iv_book_state.showElseGone { it.isBookSuccess() }

            view.view_profit.setData(it.profitHistory)

        }

        // The listener is set again on every bind because view holders are reused. A null item
        // logs an empty name and passes a null id.
        helper.itemView.setOnClickListener {
            val name = item?.name?:""
            UserActivityService.uploadStrategy(null, "quant-strategy-item", name)
            val postcard = ARouter.getInstance().build("/quant/detail")
            postcard.withString("id", item?.id).navigation()
            }
    }



}
