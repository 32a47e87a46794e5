/*
 * Shows the quote summary for one Category in a dialog, filling the price, comparison, deviation
 * and volume fields from its quote through QuoteUtils. onCreate draws the constructor's category
 * once, and callers push later data through onNewQuote. The limit prices, previous settlement and
 * previous close get fixed ColorService colours, while the other prices are shown as changes
 * against the previous settlement.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.dialog_pankou.*

class PanKouDialog(context: Context, private val category: Category) :
    BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_pankou

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onNewQuote(category)
    }

    // Redraws every field from the given category, but returns without touching any view while the
    // dialog is not showing, so a quote passed to a hidden dialog is not kept.
    fun onNewQuote(category: Category) {
        if (!isShowing) return
        val quote = category.quote
        QuoteUtils.displayPrice(
            tv_zt,
            quote.upLiPrice,
            category.decimalNum,
            ColorService.profitColor
        )
        QuoteUtils.displayPrice(
            tv_dt,
            quote.loLiPrice,
            category.decimalNum,
            ColorService.lossColor
        )
        QuoteUtils.displayComparison(tv_comparision, quote)
        QuoteUtils.displayDeviation(tv_deviation, quote)
        QuoteUtils.displayPrice(
            tv_preSell,
            quote.preSePri,
            category.decimalNum,
            ColorService.natureColor
        )
        QuoteUtils.displayPrice(
            tv_preClose,
            quote.preClPri,
            category.decimalNum,
            ColorService.natureColor
        )
        // Each of these prices is passed with quote.preSePri as its reference, so all four are
        // judged against the previous settlement, not the previous close.
        QuoteUtils.displayChangePrice(tv_lowest, quote.loPri, quote.preSePri, category.decimalNum)
        QuoteUtils.displayChangePrice(tv_highest, quote.hiPri, quote.preSePri, category.decimalNum)
        QuoteUtils.displayChangePrice(tv_avgPrice, quote.avPri, quote.preSePri, category.decimalNum)
        QuoteUtils.displayChangePrice(
            tv_todayOpen,
            quote.opPri,
            quote.preSePri,
            category.decimalNum
        )
        tv_todayClose.setText(QuoteUtils.format(quote.clPri, category.decimalNum))
        // A zero settlement counts as not yet available, so sePri 0.0 shows "--" instead of a
        // change against preSePri.
        if (quote.sePri == 0.0) {
            tv_settlement.setText("--")
        } else {
            QuoteUtils.displayChangePrice(
                tv_settlement,
                quote.sePri,
                quote.preSePri,
                category.decimalNum
            )
        }
        // The same zero rule applies to the close: clPri 0.0 replaces the text written above with
        // "--", and any other value is formatted with decimalNum.
        if (quote.clPri == 0.0) {
            tv_todayClose.setText("--")
        } else {
            tv_todayClose.setText(QuoteUtils.format(quote.clPri, category.decimalNum))
        }

        QuoteUtils.displayUnitValue(tv_trade_volume, quote.vol, 2)
        QuoteUtils.displayUnitValue(tv_turnover, quote.tuov, 2)
        QuoteUtils.displayUnitValue(tv_hold1, quote.opInt, 2)
        // The daily increase is the change in open interest: opInt 1200 and preOpInt 1000 pass
        // 200, and a fall passes a negative value.
        QuoteUtils.displayUnitValue(tv_dailyIncrease, quote.opInt - quote.preOpInt, 2)
    }
}
