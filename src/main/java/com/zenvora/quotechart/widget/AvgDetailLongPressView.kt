/*
 * A detail panel filled from the KlineQuote stored in a chart Entry. Prices are formatted to the
 * category's decimal places, and opInt and curVol are scaled with unitTool. The price and change
 * fields are coloured up, down or equal by comparing clPri with a caller-given base value. The
 * layout is inflated into the view once in init, and setdata can then be called repeatedly to
 * refresh it.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.github.mikephil.charting.data.Entry
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.unitTool
import kotlinx.android.synthetic.main.item_avgdetail_longpress.view.*

class AvgDetailLongPressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as root attaches the layout's children to this LinearLayout, and the
        // synthetic accessors used in setdata depend on that.
        View.inflate(context,R.layout.item_avgdetail_longpress,this)
        setBackgroundColor(ThemeConfig.themeConfig.common.background)
    }

    fun setdata(category: Category, e: Entry,baseValue:Float){
        // The cast throws unless the Entry's data is a KlineQuote.
        val quote=e.data as KlineQuote
        val clPri=quote.clPri
        val curVol=quote.curVol
        val avgPxValue=quote.avPri
        val optint=quote.opInt

        closePx.text= FormatUtil.format(clPri, category.decimalNum)
        avgPx.text= FormatUtil.format(avgPxValue, category.decimalNum)

        value.text = unitTool(optint)
        volume.text= unitTool(curVol)


        // The change is measured from baseValue; for example, clPri 10.5 with baseValue 10 gives
        // 0.5 before formatting.
        updown.text= FormatUtil.format(clPri - baseValue, category.decimalNum)
        // percent is multiplied by 100 here, so 0.05 becomes 5 before formatting and the % sign is
        // appended.
        updown_range.text=FormatUtil.format(quote.percent*100, category.decimalNum)+"%"
        // Only these four fields are recoloured; value and volume are left untouched. A price
        // equal to the base takes eq_color.
        if (baseValue > clPri) {
            closePx.setTextColor(ThemeConfig.themeConfig.common.down_color)
            avgPx.setTextColor(ThemeConfig.themeConfig.common.down_color)
            updown.setTextColor(ThemeConfig.themeConfig.common.down_color)
            updown_range.setTextColor(ThemeConfig.themeConfig.common.down_color)
        } else if (baseValue < clPri) {
            closePx.setTextColor(ThemeConfig.themeConfig.common.up_color)
            avgPx.setTextColor(ThemeConfig.themeConfig.common.up_color)
            updown.setTextColor(ThemeConfig.themeConfig.common.up_color)
            updown_range.setTextColor(ThemeConfig.themeConfig.common.up_color)
        } else {
            closePx.setTextColor(ThemeConfig.themeConfig.common.eq_color)
            avgPx.setTextColor(ThemeConfig.themeConfig.common.eq_color)
            updown.setTextColor(ThemeConfig.themeConfig.common.eq_color)
            updown_range.setTextColor(ThemeConfig.themeConfig.common.eq_color)
        }

    }

}
