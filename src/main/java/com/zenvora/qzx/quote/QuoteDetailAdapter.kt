/*
 * Binds each QuoteDetailBean to one trade row showing time, price, volume, open-interest change
 * and remark. Prices are formatted and colored using the Category set through setCategory.
 */
package com.zenvora.qzx.quote

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.utils.toMillisecond
import com.zenvora.qzx.R
import com.zenvora.qzx.model.QuoteDetailBean
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.qzx.util.getColorByValue
import kotlinx.android.synthetic.main.item_quote_detail_view.view.*

class QuoteDetailAdapter: BaseQuickAdapter<QuoteDetailBean, BaseViewHolder>(R.layout.item_quote_detail_view) {
    // While this is null, prices use 1 decimal place and keep their default color.
    private var category:Category?=null
    override fun convert(helper: BaseViewHolder, item: QuoteDetailBean?) {
        helper.itemView.apply {
            item?.let {
                // updTm is converted to milliseconds and then shown as HH:mm:ss.
                tv_time.text=TimeFormatUtils.formatTime(toMillisecond(it.updTm),"HH:mm:ss")
                tv_price.text=QuoteUtils.format(it.lsPri,category?.decimalNum?:1)
                // The color follows the sign of the last price minus preSePri; for example, 101
                // minus 100 gives +1.
                category?.quote?.let { quote ->
                    tv_price.setTextColor((it.lsPri-quote.preSePri).getColorByValue())
                }
                tv_vol.text=it.curVol.toString()
                tv_diff.text=it.opIntDif.toString()
                tv_type.text=it.remark
                // Volume and type share one color, taken from the sign of colorValue.
                tv_vol.setTextColor(it.colorValue.getColorByValue())
                tv_type.setTextColor(it.colorValue.getColorByValue())
            }
        }
    }

    fun setCategory(category: Category?) {
        this.category=category
    }
}
