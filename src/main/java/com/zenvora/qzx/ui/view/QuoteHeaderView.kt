/*
 * Fills a quote header from one Category. onNewQuote passes each text view, with the matching
 * figures from category.quote, to QuoteUtils helpers that do the formatting. Low and high prices
 * are displayed against quote.preSePri using the category's decimalNum.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.view_quote_header.view.*

class QuoteHeaderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {

    init {
        View.inflate(context, R.layout.view_quote_header, this)
    }

    fun onNewQuote(category: Category) {
        category.quote.let { quote ->
            QuoteUtils.displayLsPrice(context, tv_quote, category)
            QuoteUtils.displayRiseFall(context, tv_zd, category)
            QuoteUtils.displayRiseFallPercent(context, tv_zdf, category)
            QuoteUtils.displayChangePrice(tv_lowest, quote.loPri, quote.preSePri, category.decimalNum)
            QuoteUtils.displayChangePrice(tv_highest, quote.hiPri, quote.preSePri, category.decimalNum)
            QuoteUtils.displayUnitValue(tv_trade_volume, quote.vol, 2)
            QuoteUtils.displayUnitValue(tv_turnover, quote.tuov, 2)
            QuoteUtils.displayUnitValue(tv_hold, quote.opInt, 2)
            // The daily increase is derived as opInt minus preOpInt, so 1200 and 1000 give 200.
            QuoteUtils.displayUnitValue(tv_dailyIncrease, (quote.opInt - quote.preOpInt), 2)
        }
    }
}
