/*
 * Inflates a layout that holds the profit chart and passes a list of profit points to its
 * fragment. setData finds the ProfitChartFragment through the CustomLinearLayout that is the first
 * child of fl_content.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.quotechart.fragment.ProfitChartFragment
import com.zenvora.quotechart.model.ProfitBean
import com.zenvora.quotechart.widget.CustomLinearLayout
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_profit_chart.view.*

class ProfitChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) :LinearLayout(context,attrs,defStyle)  {

    private var profitChartFragment: ProfitChartFragment?=null

    init {
        View.inflate(context,R.layout.view_profit_chart,this)
    }

    fun setData(list:ArrayList<ProfitBean>?){
        // If the first child of fl_content is not a CustomLinearLayout, this cast throws.
        val customLinearLayout = fl_content.getChildAt(0) as CustomLinearLayout
        profitChartFragment= customLinearLayout.getFragment() as ProfitChartFragment
        // A null list is ignored, and the fragment keeps whatever it showed before.
        list?.let {
            profitChartFragment?.setData(it)

        }

    }

}
