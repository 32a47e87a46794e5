/*
 * Shows a stored fraction as a percentage in a marker centered above the highlighted point.
 * setData supplies the value, and the entry itself is not read.
 */
package com.zenvora.quotechart.markerview

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zenvora.quotechart.R
import java.text.DecimalFormat

class ProfitMarkerView(context: Context,layoutResource:Int = R.layout.marker_profit) : MarkerView(context, layoutResource) {

    companion object{
        val PERSENT_FORMAT = DecimalFormat("#0.00%")
    }

    private var data =0f

    fun setData(data: Float){
        this.data = data
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The pattern multiplies by 100 and keeps two decimals, so 0.0567 shows as 5.67% and 0
        // shows as 0.00%.
        findViewById<TextView>(R.id.marker_tv).text = PERSENT_FORMAT.format(data)
    }

    override fun getOffset(): MPPointF = MPPointF((-(width/2)).toFloat(),-height.toFloat())
}
