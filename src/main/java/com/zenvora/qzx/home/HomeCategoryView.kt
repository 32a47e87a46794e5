/*
 * Shows one category's name, price, rise/fall and rise/fall percent in an inflated layout.
 */
package com.zenvora.qzx.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.util.QuoteUtils
import kotlinx.android.synthetic.main.view_home_category.view.*

class HomeCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {
    // Must run before onNewQuote, which writes to views from this layout.
    init {
        View.inflate(context, R.layout.view_home_category, this)
    }

    // Overwrites the name and passes the other three fields to QuoteUtils, so a repeated call
    // refreshes the row in place.
    fun onNewQuote(category: Category) {
        tv_category_name.text = category.instNm
        QuoteUtils.displayLsPrice(context, tv_price, category)
        QuoteUtils.displayRiseFall(context, tv_zd, category)
        QuoteUtils.displayRiseFallPercent(context, tv_zdf, category)
    }
}
