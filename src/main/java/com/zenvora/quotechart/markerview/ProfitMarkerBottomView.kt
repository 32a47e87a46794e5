/*
 * Shows a month/day label for a highlighted point, using the timestamp set through setTime; the
 * entry passed to refreshContent does not change it.
 */
package com.zenvora.quotechart.markerview

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zenvora.quotechart.R
import com.zenvora.quotechart.utils.toMillisecond
import java.text.SimpleDateFormat

class ProfitMarkerBottomView(context: Context,layoutResource:Int = R.layout.marker_profit) : MarkerView(context, layoutResource) {
    private var time =0L

    fun setTime(time: Long){
        this.time = time
    }

    companion object{
        @SuppressLint("SimpleDateFormat")
        val DATE_FORMAT =  SimpleDateFormat("MM/dd")
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The shared MM/dd formatter drops the year and the time of day, so points on the same day
        // get the same label.
        findViewById<TextView>(R.id.marker_tv).text = DATE_FORMAT.format(time.toMillisecond())
    }

    override fun getOffset(): MPPointF = MPPointF((-(width/2)).toFloat(),-height.toFloat())
}
