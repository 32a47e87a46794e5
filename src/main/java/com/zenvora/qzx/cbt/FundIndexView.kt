/*
 * A reusable LinearLayout that inflates view_fund_index and sets its name and index labels once,
 * from XML attributes, at construction. setData writes a profit string into tv_profit. It shows
 * "--" when the value is missing. Otherwise it rounds to two decimals, or first multiplies by 100
 * to make a percentage and can then add a plus sign and a value-based colour.
 */
package com.zenvora.qzx.cbt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zenvora.qzx.R
import com.zenvora.qzx.util.getColorByValue
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.view_fund_index.view.*

/**
 *  @desc:用于展示指数收益，不同指数之间复用
 */

class FundIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.view_fund_index, this)
        // Attributes are read by position in the FundIndexView styleable array, so position 1
        // fills the name and position 0 fills the index. Reordering those entries would swap the
        // labels.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.FundIndexView)
        val name = typeArray.getString(1)
        val index = typeArray.getString(0)


        tv_index_name.text = name
        tv_index.text = index
        // The TypedArray is recycled only after both reads, because it must not be touched
        // afterwards.
        typeArray.recycle()
    }

    /*=====================================
    *  @desc:显示基金收益
    *  @params:isPercent  收益是否已是百分比
    *  @params:showSymble 是否增加正负号与颜色提示
    *=====================================*/
    fun setData(profit: String?, isPercent: Boolean, showSymble: Boolean = false) {
        if (profit.isNullOrEmpty()) {
            tv_profit.text = "--"
        } else {
            if (isPercent) {
                // An already-percent value gets no "%" suffix and no colour, and showSymble is
                // ignored.
                tv_profit.text = profit.round(2).toPlainString()
            } else {
                //转成百分比
                val d = profit.toDouble() * 100
                val result = d.round(2)
                if (showSymble) {
                    tv_profit.setTextColor(result.toDouble().getColorByValue())
                    // Only values above zero get "+"; zero and negative values rely on the rounded
                    // text alone.
                    tv_profit.text = (if (result.toDouble() > 0) "+" else "") + result.toPlainString() + "%"
                } else {
                        tv_profit.text = result.toPlainString() + "%"
                }
            }

        }
    }
}
