/*
 * Shows a category's last price with an up or down arrow, and its percent change from the previous
 * settlement price. Both use the theme's up, down and equal colors, and both fall back to "--" in
 * the equal color when the category or its quote is null.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.utils.format
import kotlinx.android.synthetic.main.view_quote.view.*
import java.util.ArrayList

class QuoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * The order matters: 0 is up, 1 is down and 2 is equal. init fills the list in that order and
     * both display methods read it by index.
     */
    var colors = ArrayList<Int>()

    init {
        inflate(context, R.layout.view_quote, this)

        colors.add(ThemeConfig.themeConfig.common.up_color)
        colors.add(ThemeConfig.themeConfig.common.down_color)
        colors.add(ThemeConfig.themeConfig.common.eq_color)
    }

    fun onQuote(category: Category?){
        displayLsPrice(tv_quote, category)
        displayRiseFallPercent(category)
    }

    private fun displayLsPrice(tv: TextView, category: Category?){
        val quote = category?.quote
        if (quote == null) {
            // The price view is updated through post, so its change runs later from the view's
            // queue, while the percent view below is set at once.
            tv.post {
                tv.text =  "--"
                tv.setTextColor(colors[2])
            }
            return
        }

        // A zero change counts as up. With lsPri 10.0 and preSePri 10.0 the difference is 0, so
        // the up color and up arrow are used.
        if (quote.lsPri - quote.preSePri >= 0){
            tv.post {
                tv.text =  format(quote.lsPri, category.decimalNum)
                tv.setTextColor(colors[0])
                iv_dir.setImageResource(R.drawable.ic_quote_up)
            }
        } else {
            tv.post {
                tv.text =  format(quote.lsPri, category.decimalNum)
                tv.setTextColor(colors[1])
                iv_dir.setImageResource(R.drawable.ic_quote_down)
            }
        }
    }

    private fun displayRiseFallPercent(category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            tv_zdf.text = "--"
            tv_zdf.setTextColor(colors[2])
            return
        }
        // With lsPri 10.5 and preSePri 10.0 this gives (0.5 / 10.0) * 100 = 5.0, which is shown
        // with a leading "+" in the up color.
        val percent = ((quote.lsPri -  quote.preSePri) / quote.preSePri) * 100
        if (percent >= 0) {
            tv_zdf.text = "+" + format(percent, 2) + "%"
            tv_zdf.setTextColor(colors[0])
        } else {
            tv_zdf.text = format(percent, 2) + "%"
            tv_zdf.setTextColor(colors[1])
        }
    }

}
