/*
 * Binds a Category's quote into the board-detail rows, passing each figure to a QuoteUtils display
 * helper with its target view, the category's decimalNum where a price is shown, and the color
 * resources to use. Plain prices get one fixed color each. Change-style prices also pass
 * quote.preSePri as a reference price, with a red and a green color. Volume-style figures go
 * through displayUnitValue with 2 as the last argument.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.item_handicap_info.view.*

/**
 * 盘面详情 adapter
 */
class HandicapInfoAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_handicap_info) {
    // Every view is rewritten on each bind, so recycled rows never keep values from a previous
    // category.
    override fun convert(helper: BaseViewHolder, category: Category) {
        // This quote is read once and shared by every display call below. The daily increase is
        // derived as opInt minus preOpInt, so 1200 and 1000 give 200.
        val quote = category.quote

        // run makes the item view the receiver, so context and the synthetic view properties
        // resolve against this row's view.
        helper.itemView.run {
            //涨停
            QuoteUtils.displayPrice(context, tv_limitUp, quote.upLiPrice, category.decimalNum, R.color.sub_red)

            //跌停
            QuoteUtils.displayPrice(context, tv_limitDown, quote.loLiPrice, category.decimalNum, R.color.sub_green)

            //偏离值
            QuoteUtils.displayDeviation(context, tv_deviation, quote, R.color.sub_red, R.color.sub_green)

            //涨幅
            QuoteUtils.displayComparison(context, tv_comparision, quote, R.color.sub_red, R.color.sub_green)

            //当前卖价
            QuoteUtils.displayPrice(context, tv_preSell, quote.preSePri, category.decimalNum, R.color.master_black)

            //前收
            QuoteUtils.displayPrice(context, tv_preClose, quote.preClPri, category.decimalNum, R.color.master_black)

            //最低
            QuoteUtils.displayChangePrice(context, tv_lowest, quote.loPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //最高
            QuoteUtils.displayChangePrice(context, tv_highest, quote.hiPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //均价
            QuoteUtils.displayChangePrice(context, tv_avgPrice, quote.avPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //今开
            QuoteUtils.displayChangePrice(context, tv_todayOpen, quote.opPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //卖出
            QuoteUtils.displayChangePrice(context, tv_sell, quote.sePri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //今收
            QuoteUtils.displayChangePrice(context, tv_todayClose, quote.clPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

            //成交量
            QuoteUtils.displayUnitValue(tv_volume, quote.vol, 2)

            //成交额
            QuoteUtils.displayUnitValue(tv_turnover, quote.tuov, 2)

            //持仓
            QuoteUtils.displayUnitValue(tv_positions, quote.opInt, 2)

            //日增
            QuoteUtils.displayUnitValue(tv_dailyIncrease, quote.opInt - quote.preOpInt, 2)
        }
    }
}
