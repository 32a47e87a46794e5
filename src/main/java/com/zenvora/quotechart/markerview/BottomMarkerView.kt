/*
 * Draws a time label for a highlighted chart point, using the timestamp and TimeType set through
 * setTime rather than anything in the highlighted entry. refreshContent picks one of three shared
 * date patterns by TimeType and formats the value after toMillisecond. getOffset places the label
 * centered above the point. setTime must run before each draw, or the label shows the previous
 * time.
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
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.utils.toMillisecond
import java.text.SimpleDateFormat

class BottomMarkerView(context: Context,layoutResource:Int = R.layout.marker) : MarkerView(context, layoutResource) {
    /**
     * Holds the last value passed to setTime and is zero until setTime is first called.
     */
    private var time =0L
    private var timeType = TimeType.TIME_AVG

    fun setTime(time: Long,timeType : TimeType){
        this.time = time
        this.timeType = timeType
    }

    companion object{
        /**
         * The formatters live in the companion, so every instance shares them, and they use the
         * JVM default locale and time zone.
         */
        @SuppressLint("SimpleDateFormat")
        val TIME_FORMAT = SimpleDateFormat("HH:mm")
        @SuppressLint("SimpleDateFormat")
        val DATE_FORMAT =  SimpleDateFormat("MM/dd HH:mm")
        @SuppressLint("SimpleDateFormat")
        val DAY_FORMAT =  SimpleDateFormat("yyyy-MM-dd")
    }


    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        when(timeType){
            TimeType.TIME_AVG -> findViewById<TextView>(R.id.marker_tv).text = TIME_FORMAT.format(time.toMillisecond())
            TimeType.TIME_KLINE -> findViewById<TextView>(R.id.marker_tv).text = DATE_FORMAT.format(time.toMillisecond())
            TimeType.TIME_KLINE_DAY -> findViewById<TextView>(R.id.marker_tv).text = DAY_FORMAT.format(time.toMillisecond())
        }
    }

    /**
     * Moves the label left by half its width and up by its full height, so it sits centered above
     * the touch point. The division is on integers, so a width of 101 gives an x offset of -50.
     */
    override fun getOffset(): MPPointF = MPPointF((-(width/2)).toFloat(),-height.toFloat())
}
