/*
 * Shows one category node of an industry-chain diagram. It inflates its own layout, then places
 * and sizes itself from scaled diagram coordinates. It draws a highlighted border when checked and
 * refreshes its price and rise/fall text from incoming quotes. A click posts a ChangeCategoryEvent
 * on EventBus. setData must be called first, because clicks and onNewQuote both depend on the
 * stored category.
 */
package com.zenvora.qzx.quote

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.model.ChangeCategoryEvent
import com.zenvora.qzx.model.QuoteIndustryChainBean
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.QuoteUtils

import kotlinx.android.synthetic.main.view_industry_chain.view.*

import org.greenrobot.eventbus.EventBus

/**
 * 产业链View
 */
class QuoteIndustryChainItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private val TAG = javaClass.simpleName
    private var mCategory: Category? = null
    init {
        View.inflate(context, R.layout.view_industry_chain, this)
        setOnClickListener {
            // AntiShakeUtils.isInvalidClick, given this view and a 500 ms window, decides whether
            // this click is dropped.
            if (AntiShakeUtils.isInvalidClick(it, 500L)){
                return@setOnClickListener
            }
            // Until setData has stored a category, a click posts nothing.
            mCategory?.let {category->
                EventBus.getDefault().post(ChangeCategoryEvent(category))
            }

        }

    }

    fun setData(category: Category, isChecked: Boolean) {
        mCategory = category
        tv_category_name.text = category.productName
        cl_content.setBackgroundResource(if (isChecked) R.drawable.stroke_yellow_oval_10 else R.drawable.shape_black2_oval_10)
    }

    /**
     * 设置view位置
     */
    fun setViewPosition(data: QuoteIndustryChainBean) {
        // The node is centered on the scaled point. For example, width 100 at scaleX 2 gives 200,
        // and x 300 gives 600 - 100 = 500 for the left edge; width / 2 is integer division.
        val width = (data.width * data.scaleX).toInt()
        val height = (data.height * data.scaleY).toInt()
        val x = data.x * data.scaleX - width / 2
        val y = data.y * data.scaleY - height / 2
        setX(x)
        setY(y)

        // The computed size goes to the inner cl_content, not to this view; the WRAP_CONTENT
        // values are overwritten right away.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = width
        layoutParams.height = height
        cl_content.layoutParams = layoutParams
    }

    fun onNewQuote(category: Category) {
        // Matching on inst ignores quotes for other categories.
        if (category.inst == mCategory?.inst) {
            QuoteUtils.displayRiseFallPercent(context, tv_zdf, category)
            QuoteUtils.displayLsPrice(context, tv_price, category)
        }
    }
}
