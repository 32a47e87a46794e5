/*
 * Shows quote details in a closable dialog, drawing from a nullable Category that the caller can
 * replace through the public property. onNewQuote writes each incoming quote into that category
 * and redraws it through setPankouInfo. Colours are given to QuoteUtils as resource ids together
 * with the context, with red for rises and green for falls.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.dialog_pankou_info.*

class PankouInfoDialog(context: Context, var category: Category?) :
    BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_pankou_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btn_close.setOnClickListener {
            dismiss()
        }
    }

    // Stores the quote on the held category before redrawing; with a null category the quote is
    // discarded and the views stay as they were.
    fun onNewQuote(quote: Quote) {
        category?.quote = quote
        setPankouInfo(category)
    }

    // Returns early on a null category or a null quote, so incomplete data leaves the previous
    // values on screen.
    fun setPankouInfo(category: Category?) {
        if (category == null) return
        val quote = category.quote ?: return
        QuoteUtils.displayPrice(context, tv_limitUp, quote.upLiPrice, category.decimalNum, R.color.sub_red)
        QuoteUtils.displayPrice(context, tv_limitDown, quote.loLiPrice, category.decimalNum, R.color.sub_green)
        // Deviation and comparison take the rise colour first and the fall colour second, the same
        // order the change prices below use.
        QuoteUtils.displayDeviation(context, tv_deviation, quote, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayComparison(context, tv_comparision, quote, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayPrice(context, tv_preSell, quote.preSePri, category.decimalNum, R.color.master_black)
        QuoteUtils.displayPrice(context, tv_preClose, quote.preClPri, category.decimalNum, R.color.master_black)
        QuoteUtils.displayChangePrice(context, tv_lowest, quote.loPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayChangePrice(context, tv_highest, quote.hiPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayChangePrice(context, tv_avgPrice, quote.avPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayChangePrice(context, tv_todayOpen, quote.opPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)
        // Settlement and close have no zero check here, so a zero value is still compared with
        // preSePri.
        QuoteUtils.displayChangePrice(context, tv_sell, quote.sePri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)
        QuoteUtils.displayChangePrice(context, tv_todayClose, quote.clPri, quote.preSePri, category.decimalNum, R.color.sub_red, R.color.sub_green)

        QuoteUtils.displayUnitValue(tv_volume, quote.vol, 2)
        QuoteUtils.displayUnitValue(tv_turnover, quote.tuov, 2)
        QuoteUtils.displayUnitValue(tv_positions, quote.opInt, 2)
        QuoteUtils.displayUnitValue(tv_dailyIncrease, quote.opInt - quote.preOpInt, 2)
    }
}
