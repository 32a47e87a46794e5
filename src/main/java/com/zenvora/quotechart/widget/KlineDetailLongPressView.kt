/*
 * Shows the open, close, high and low prices, opInt and volume of one K-line bar, read from a
 * chart Entry whose data holds a KlineQuote. setData formats the prices with the category's
 * decimalNum and passes opInt and curVol through unitTool. It then colours each price against the
 * previous close, using the theme colours collected in init. Those colours must stay in the order
 * up, down, equal, because setColor picks them by index.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.unitTool
import kotlinx.android.synthetic.main.item_klinedetail_longpress.view.*

class KlineDetailLongPressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    var colors: ArrayList<Int> = arrayListOf()

    init {
        View.inflate(context, R.layout.item_klinedetail_longpress, this)
        colors.add(ThemeConfig.themeConfig.common.up_color)
        colors.add(ThemeConfig.themeConfig.common.down_color)
        colors.add(ThemeConfig.themeConfig.common.eq_color)
        setBackgroundColor(ThemeConfig.themeConfig.common.background)
    }

    fun setData(category: Category, e: Entry) {
        // The cast throws if the entry's data is not a KlineQuote, so callers must attach quotes
        // to the entries they pass in.
        val quote = e.data as KlineQuote
        val preClPri = quote.preClPri
        val clPri = quote.clPri
        val opPri = quote.opPri
        val hiPri = quote.hiPri
        val loPri = quote.loPri
        val opInt = quote.opInt
        val curVol = quote.curVol
        tv_openPx.text = FormatUtil.format(opPri, category.decimalNum)
        tv_closePx.text = FormatUtil.format(clPri, category.decimalNum)
        tv_highPx.text = FormatUtil.format(hiPri, category.decimalNum)
        tv_lowPx.text = FormatUtil.format(loPri, category.decimalNum)
        tv_value.text = unitTool(opInt)
        tv_volume.text = unitTool(curVol)
        setColor(clPri, preClPri, tv_closePx)
        setColor(opPri, preClPri, tv_openPx)
        setColor(hiPri, preClPri, tv_highPx)
        setColor(loPri, preClPri, tv_lowPx)
    }

    // Example: num 10.5 against lastNum 10.2 takes colors[0], the up colour, and equal values take
    // colors[2]. A NaN on either side fails both comparisons and also gets the equal colour.
    fun setColor(num: Float, lastNum: Float, tv: TextView) {
        when {
            num > lastNum -> tv.setTextColor(colors[0])
            num < lastNum -> tv.setTextColor(colors[1])
            else -> tv.setTextColor(colors[2])
        }
    }

}
