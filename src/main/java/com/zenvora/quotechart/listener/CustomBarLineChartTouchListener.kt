/*
 * Makes highlighting depend on a long press. A long press sets longPressed and highlights the
 * touched point, notifying listeners. Drags extend the highlight only while that flag is set and
 * clear it otherwise. Ending the gesture clears the highlight, with notification, only after a
 * long press, then resets the flag. A single tap resets the flag, forwards the event to a
 * BaseChart, and clears the highlight without notifying.
 */
package com.zenvora.quotechart.listener

import android.graphics.Matrix
import android.view.MotionEvent

import com.github.mikephil.charting.charts.BarLineChartBase
import com.zenvora.quotechart.base.BaseChart

class CustomBarLineChartTouchListener(val chart:BarLineChartBase<*>,
                                      touchMatrix: Matrix,
                                      dragTriggerDistance: Float
): OpenBarLineChartTouchListener(chart, touchMatrix, dragTriggerDistance){

    /**
     * True from onLongPress until endAction or the next single tap.
     */
    var longPressed: Boolean = false

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        longPressed = false
        if (chart is BaseChart) {
            chart.onSignleClick(e)
        }
        // Passing false for callListener clears the highlight without firing selection callbacks.
        chart.highlightValue(null,false);
        return true
    }
    /**
     * 拖动高亮
     * perform highlight
     */
    override fun performHighlightDrag(e: MotionEvent?) {
       if (longPressed) super.performHighlightDrag(e)
       else  mChart.highlightValue(null,false)
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
        longPressed = true
        chart.highlightValue(chart.getHighlightByTouchPoint(e.x, e.y),true)
    }

    override fun endAction(me: MotionEvent?) {
        super.endAction(me);
        // Passing true lets listeners see the deselection that follows a long press.
        if (longPressed)  chart.highlightValue(null,true);
        longPressed = false
    }
}
