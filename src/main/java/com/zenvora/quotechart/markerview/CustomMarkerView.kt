/*
 * Shows one number in a marker, either as a price or as a percentage. The value comes from
 * setData, not from the highlighted entry.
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

class CustomMarkerView(context: Context,layoutResource:Int = R.layout.marker) : MarkerView(context, layoutResource) {

    companion object{
        val PRICE_FORMAT = DecimalFormat("#0.0")
        val PERSENT_FORMAT = DecimalFormat("#0.00%")
    }

    private var data =0f
    private var isPersent = false

    fun setData(data: Float,isPersent : Boolean){
        this.data = data
        this.isPersent = isPersent
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The percent pattern multiplies by 100, so 0.0123 shows as 1.23%. The price pattern keeps
        // one decimal, so 12.34 shows as 12.3.
        findViewById<TextView>(R.id.marker_tv).text = if (isPersent) PERSENT_FORMAT.format(data) else PRICE_FORMAT.format(data)
    }

    override fun getOffset(): MPPointF = MPPointF((-(width/2)).toFloat(),-height.toFloat())
}
