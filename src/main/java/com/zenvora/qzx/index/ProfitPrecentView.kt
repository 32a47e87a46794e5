/*
 * Shows a single value in a ConstraintLayout built from view_profit_precent, with a prefix symbol,
 * an optional title, an optional tip and an optional icon beside the tip. The init block reads
 * every XML attribute from one TypedArray, applies them and then recycles it. After that,
 * setProfit can recolor the value by its sign and replace the text. setProfitSize and
 * setSymbleSize override the sizes that were set from XML.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.view_profit_precent.view.*

/**
 * 收益百分比
 */

class ProfitPrecentView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null,
    defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    init {

        View.inflate(context, R.layout.view_profit_precent, this)
        // All attributes are read from this array before any are applied, and the array is
        // recycled only after the last read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfitPrecentView)

        val strProfit = typedArray.getString(R.styleable.ProfitPrecentView_profit)
       val titleTip  = typedArray.getString(R.styleable.ProfitPrecentView_titleTip)
        val valueColor = typedArray.getColor(R.styleable.ProfitPrecentView_profit_color,
            ColorService.profitColor)
        // Both sizes are read and applied in px below; 20sp and 9sp are used only when the attribute is absent.
        val profitSize = typedArray.getDimension(R.styleable.ProfitPrecentView_profit_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics))
        val symbleSize = typedArray.getDimension(R.styleable.ProfitPrecentView_symble_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, resources.displayMetrics))
        // show_prefix defaults to true, so the prefix is visible unless the XML turns it off; the
        // other boolean switches default to false.
        val showSymble = typedArray.getBoolean(R.styleable.ProfitPrecentView_show_prefix, true)

        val hasBold = typedArray.getBoolean(R.styleable.ProfitPrecentView_hasBold, false)

        val showTip = typedArray.getBoolean(R.styleable.ProfitPrecentView_showTip, false)

        val showTitle = typedArray.getBoolean(R.styleable.ProfitPrecentView_showTitle, false)

        val titleText = typedArray.getString(R.styleable.ProfitPrecentView_titleText)

        val showIcon = typedArray.getBoolean(R.styleable.ProfitPrecentView_showIcon, false)
        // This XML text stays on screen only until setProfit writes a formatted number over it.
        tv_profit.text = strProfit

        tv_profit.setTextColor(valueColor)
        tv_profit.setTextSize(TypedValue.COMPLEX_UNIT_PX, profitSize)
        tv_profit.typeface =
            if (hasBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        if(showTitle){
            tv_title.show()
            tv_title.text = titleText
        }else{
            tv_title.gone()
        }

        // The symbol shares valueColor with the value so the two match until setProfit recolors
        // them together.
        tv_symble.setTextSize(TypedValue.COMPLEX_UNIT_PX, symbleSize)
        tv_symble.setTextColor(valueColor)
        tv_symble.showElseGone { showSymble }

        // The tip text comes from the titleTip attribute, not from titleText, which feeds
        // tv_title.
        if(showTip){
            tv_tip.show()
            tv_tip.text = titleTip

        }else{
            tv_tip.gone()
        }

        // The icon is attached to tv_tip even when showTip is false, so it only appears if the tip
        // is visible. Its bounds are set by hand because setCompoundDrawables draws nothing
        // without bounds.
        if(showIcon){
            val drawableRight = resources.getDrawable(R.drawable.ic_question)
            drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
            tv_tip.compoundDrawablePadding= ConvertUtils.dp2px(4F)
            tv_tip.setCompoundDrawables(null, null, drawableRight, null)

        }

        tv_tip.isClickable = false


        // Recycling must come last, because reading from a recycled TypedArray is not allowed.
        typedArray.recycle()

    }


    private var listener: (() -> Unit) = {}

    fun setClickListener(listener : () -> Unit){
        this.listener = listener
    }

    /***
     * 设置收益
     */
    fun setProfit(profit : Double,withAdd: Boolean = false ) {

        // With withAdd false, only the text changes, and the colors keep the values from XML or
        // from an earlier call.
        if(withAdd){
            if (profit > 0) {
                tv_symble.setTextColor(ColorService.profitColor)
                tv_add.setTextColor(ColorService.profitColor)
                tv_profit.setTextColor(ColorService.profitColor)
                tv_add.showElseGone { withAdd }


            } else if (profit == 0.0) {
                tv_symble.setTextColor(ColorService.black)
                tv_add.setTextColor(ColorService.black)
                tv_profit.setTextColor(ColorService.black)
                tv_add.gone()
                tv_profit.setTextColor(ColorService.black)

            } else if (profit < 0) {
                tv_symble.setTextColor(ColorService.lossColor)
                tv_add.setTextColor(ColorService.lossColor)
                tv_profit.setTextColor(ColorService.lossColor)
                tv_add.showElseGone { withAdd }

            }
        }

        // The text is replaced whatever branch ran above.
        tv_profit.text = round(profit).toPlainString()


    }

    // This size is in sp, while init applied the XML size in px.
    fun setProfitSize(sp : Float){
        tv_profit.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }

    // tv_add shares the symbol's size so the sign marker and the symbol line up.
    fun setSymbleSize(sp : Float){
        tv_symble.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        tv_add.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }


}
