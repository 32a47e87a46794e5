/*
 * Marks strategy signals on a chart and opens a detail popup when one is tapped. When the chart
 * refreshes the marker for an entry whose KlineQuote carries a signal, refreshContent shows that
 * signal's icon and records the highlight point and the signal under the signal time.
 * setOnItemClickListener later tests a touch against those recorded points and opens an
 * OrderPopView for a match. Calling clearDrawPoints, then the refreshes, then touch handling keeps
 * taps tied to the signals drawn now.
 */
package com.zenvora.quotechart.markerview

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.utils.getDrawableList
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.widget.OrderPopView
import java.util.HashMap

class IndexStrategyMarkerView(
    context: Context,
    layoutResource: Int = R.layout.marker_index_strategy
) : MarkerView(context, layoutResource) {

    /**
     * Keyed by signal time t, so a later refresh for the same t replaces its stored point;
     * clearDrawPoints empties them before each pass that draws the signals.
     */
    private val drawXList: HashMap<Long, Float> by lazy { hashMapOf() }
    private val drawYList: HashMap<Long, Float> by lazy { hashMapOf() }
    /**
     * Supplies the signal passed to OrderPopView when its box is tapped, and shares its keys with
     * the two coordinate maps.
     */
    private val signalDataList: HashMap<Long, StrategySignalChart> by lazy { hashMapOf() }

    /**
     * Icon bitmaps keyed by name, loaded once at construction; refreshContent picks one by the
     * signal's iconName.
     */
    private var drawableList: HashMap<String, Bitmap>? = getDrawableList(context)

    /**
     * Found once in the inflated layout; it also serves as the anchor view for the popup.
     */
    private var iv_order: ImageView? = findViewById(R.id.iv_order)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        super.refreshContent(e, highlight)
        if (e == null) {
            iv_order?.gone()
            return
        }

        // Every entry given to this marker must carry KlineQuote data, because any other data
        // fails this cast.
        val data = e.data as KlineQuote
        val strategySignalChart = data.strategySignalChart

        if (strategySignalChart != null) {
            iv_order?.show()
            // With no highlight, the point is stored as 0, which is the chart's left or top edge.
            drawXList[strategySignalChart.t] = highlight?.drawX ?: 0f
            drawYList[strategySignalChart.t] = highlight?.drawY ?: 0f
            signalDataList[strategySignalChart.t] = strategySignalChart
            drawableList?.let {
                val icon = it[strategySignalChart.iconName]
                iv_order?.setImageBitmap(icon)
            }
        }
    }

    /**
     * Forgets the boxes of the previous draw pass, so a tap matches only the signals drawn now.
     */
    fun clearDrawPoints() {
        drawXList.clear()
        drawYList.clear()
        signalDataList.clear()
    }

    fun setOnItemClickListener(e: MotionEvent?) {
        // A null event is handled as a touch at 0,0 in both view and screen coordinates.
        val x = e?.x ?: 0f
        val y = e?.y ?: 0f
        val rawX = e?.rawX ?: 0f
        val rawY = e?.rawY?.toInt() ?: 0

        drawXList.keys.forEach {
            val drawX = drawXList[it] ?: 0f
            val drawY = drawYList[it] ?: 0f

            val signalData = signalDataList[it]

            // The hit box is the marker's own size centered on the stored point, which matches
            // getOffset. A width of 40 at drawX 100 spans 80 to 120, and the edges themselves do
            // not count.
            val left = drawX - width / 2
            val right = drawX + width / 2

            val top = drawY - height / 2
            val bottom = drawY + height / 2

            // Half the chart's size splits touches into four quadrants. A touch exactly on either
            // middle line matches no branch below, so nothing is shown.
            val centerX = chartView.width / 2

            val centerY = chartView.height / 2

            // Show the strategy popup in the quadrant that keeps it inside the chart
            if (x > left && x < right && y > top && y < bottom) {
                val orderPop = OrderPopView(context).apply {
                    signalData?.let {
                        setData(it)
                    }
                }
                // These sizes are converted from dp to pixels. At density 2 the popup is 320 by
                // 260 px, and on the right side its x is right - 320 - 16, so right = 600 gives
                // 264.
                val popWidth = ConvertUtils.dp2px(160f)
                val popHeight = ConvertUtils.dp2px(130f)
                val marginY = ConvertUtils.dp2px(16f)
                val marginX = ConvertUtils.dp2px(8f)
                when {
                    x > centerX && y < centerY -> {
                        orderPop.setPosition(OrderPopView.RIGHT_TOP)
                        orderPop.showAtLocation(
                            iv_order, Gravity.NO_GRAVITY,
                            (right - popWidth - marginX).toInt(), rawY - marginY
                        )
                    }
                    x > centerX && y > centerY -> {
                        orderPop.setPosition(OrderPopView.RIGHT_BOTTOM)
                        orderPop.showAtLocation(
                            iv_order, Gravity.NO_GRAVITY, (right - popWidth - marginX).toInt(),
                            (rawY - popHeight + this.height / 2)
                        )
                    }
                    x < centerX && y < centerY -> {
                        orderPop.setPosition(OrderPopView.LEFT_TOP)
                        orderPop.showAtLocation(
                            iv_order,
                            Gravity.NO_GRAVITY,
                            right.toInt(),
                            rawY - marginY
                        )
                    }
                    x < centerX && y > centerY -> {
                        orderPop.setPosition(OrderPopView.LEFT_BOTTOM)
                        orderPop.showAtLocation(
                            iv_order,
                            Gravity.NO_GRAVITY,
                            right.toInt(),
                            (rawY - popHeight + marginY)
                        )
                    }
                }
                // This returns only from the current key's lambda, so the remaining signals are
                // still tested and an overlapping one can open a second popup.
                return@forEach
            }
        }
    }

    /**
     * Unlike the label markers, this centers the marker on the point both ways, so the icon sits
     * on the signal.
     */
    override fun getOffset(): MPPointF = MPPointF((-(width / 2)).toFloat(), (-(height / 2)).toFloat())
}
