/*
 * Base view for main quote charts, drawing highlight markers over the data set that subclasses
 * supply through getFirstDataSet. First and last entries, their timestamps and the spacing between
 * entries are all derived from that one data set. For each in-bounds highlight, drawMarkers shows
 * price labels at the highlight's height against the left and/or right content edge, and a time
 * label along the bottom edge that is kept inside the content area. setMarker and the config
 * setter must run before markers are drawn or config is read.
 */
package com.zenvora.quotechart.base

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec

import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.zenvora.quotechart.formatter.DefaultYAxisValueFormatter
import com.zenvora.quotechart.interfaces.MainChartView
import com.zenvora.quotechart.interfaces.MainKLinesContainer
import com.zenvora.quotechart.markerview.BottomMarkerView
import com.zenvora.quotechart.markerview.CustomMarkerView
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.TimeType
import com.zenvora.quotechart.utils.getFirstEntry
import com.zenvora.quotechart.utils.getLastEntry
import com.zenvora.quotechart.utils.getScreenWidth
import com.zenvora.quotechart.utils.getTime
import com.zenvora.quotechart.utils.toIntPeroid

abstract class BaseMainChart<T : Entry> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseChart(context, attrs, defStyleAttr), MainChartView, MainKLinesContainer {

    /**
     * Backing field for config; reading config while this is still null throws.
     */
    var mConfig: Config? = null

    override var config: Config
        get() = mConfig!!
        set(value) {
            mConfig = value
        }

    /**
     * lateinit markers: drawMarkers throws if it reaches them before setMarker has been called.
     */
    private lateinit var markerLeft: CustomMarkerView
    private lateinit var markerRight: CustomMarkerView
    private lateinit var markerBottom: BottomMarkerView
    /**
     * Chooses the price-marker layout in drawMarkers; TIME_AVG draws both side markers, any other
     * value draws one.
     */
    private var timeType = TimeType.TIME_AVG
    var landscape: Boolean = false

    fun setMarker(markerLeft: CustomMarkerView, markerRight: CustomMarkerView, markerBottom: BottomMarkerView, timeType: TimeType) {
        this.markerLeft = markerLeft
        this.markerRight = markerRight
        this.markerBottom = markerBottom
        this.timeType = timeType
    }

    protected val mDefaultYAxisValueFormatter by lazy { DefaultYAxisValueFormatter(1) }

    val lastEntry: T?
        get() = firstDataSet?.getLastEntry()
    val firstEntry: T?
        get() = firstDataSet?.getFirstEntry()

    /**
     * Seconds between entries: the gap between the second and first entry when the data set has
     * more than two entries, so entries at 1000 and 1060 give 60. With two or fewer it falls back
     * to the configured period.
     */
    val entryIntervalTimestamp: Int
        get() {
            val firstEntry = firstEntry
            val count = firstDataSet?.entryCount ?: 0
            val secondEntry = if (count > 2) firstDataSet?.values?.get(1) else null
            return if (secondEntry != null && firstEntry != null) {
                secondEntry.getTime() - firstEntry.getTime()
            } else {
                // Treats the toIntPeroid result as minutes, so a result of 5 gives 300.
                config.period.toIntPeroid() * 60
            }
        }

    /**
     * Null when there is no data set or it has no last entry.
     */
    override fun getLastKLineTimestamp(): Int? {
        return firstDataSet?.getLastEntry()?.getTime()
    }

    override fun getFirstKLineTimestamp(): Int? {
        return firstDataSet?.getFirstEntry()?.getTime()
    }

    /**
     * Single data source for every entry and timestamp lookup in this class.
     */
    abstract fun getFirstDataSet(): DataSet<T>?

    val firstDataSet: DataSet<T>?
        @JvmName("firstDataSetValue") get() = getFirstDataSet()

    abstract fun updateDesText(klineQuote: KlineQuote)

    abstract fun initChart()

    /**
     * 绘制 MarkerView
     *
     * @param canvas Canvas
     */
    override fun drawMarkers(canvas: Canvas?) {
        // Nothing is drawn when markers are disabled or nothing is highlighted.
        if (!isDrawMarkersEnabled || !valuesToHighlight()) {
            return
        }
        for (i in mIndicesToHighlight.indices) {
            val highlight = mIndicesToHighlight[i]
            val entry: Entry? = mData.getEntryForHighlight(mIndicesToHighlight[i])
            // Returns rather than continues, so a null entry also skips every highlight after it.
            if (entry == null) {
                return
            }
            val entryMarkerOffset = getMarkerPosition(highlight)
            // Highlights whose marker point lies outside the viewport are skipped without drawing
            // anything.
            if (!mViewPortHandler.isInBounds(entryMarkerOffset[0], entryMarkerOffset[1])) {
                continue
            }
            // The entry payload must be a KlineQuote, otherwise this cast throws.
            val data = entry.data as KlineQuote

            // TIME_AVG shows the close price on the left edge and the percent change on the right,
            // both at the highlight's y.
            if (timeType == TimeType.TIME_AVG) {
                markerLeft.setData(data.clPri, false)
                markerRight.setData(data.percent, true)
                markerLeft.refreshContent(entry, mIndicesToHighlight[i])
                markerRight.refreshContent(entry, mIndicesToHighlight[i])

                // Measuring with UNSPECIFIED lets each marker take its natural size, and laying it
                // out at the origin makes width and height valid for the offsets used in draw.
                markerLeft.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
                markerRight.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
                markerLeft.layout(0, 0, markerLeft.measuredWidth, markerLeft.measuredHeight)
                markerRight.layout(0, 0, markerRight.measuredWidth, markerRight.measuredHeight)

                markerLeft.draw(canvas, mViewPortHandler.contentLeft() + markerLeft.width / 2, entryMarkerOffset[1] + markerLeft.height / 2)
                markerRight.draw(canvas, mViewPortHandler.contentRight() - markerRight.width / 2, entryMarkerOffset[1] + markerRight.height / 2)
            } else {
                // Price marker goes on the side opposite the touched half of the screen
                if (entryMarkerOffset[0] >= context.getScreenWidth() / 2) {
                    // For example, on a 1080 px wide screen a touch at x 600 is at least 540, so
                    // the price goes on the left.
                    markerLeft.setData(data.clPri, false)
                    markerLeft.refreshContent(entry, mIndicesToHighlight[i])
                    markerLeft.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
                    markerLeft.layout(0, 0, markerLeft.measuredWidth, markerLeft.measuredHeight)
                    markerLeft.draw(canvas, mViewPortHandler.contentLeft() + markerLeft.width / 2, entryMarkerOffset[1] + markerLeft.height / 2)
                } else {
                    markerRight.setData(data.clPri, false)
                    markerRight.refreshContent(entry, mIndicesToHighlight[i])
                    markerRight.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
                    markerRight.layout(0, 0, markerRight.measuredWidth, markerRight.measuredHeight)
                    markerRight.draw(canvas, mViewPortHandler.contentRight() - markerRight.width / 2, entryMarkerOffset[1] + markerRight.height / 2)
                }
            }
            // The time marker is drawn in every mode, along the content bottom.
            markerBottom.setTime(data.klTm, timeType)
            markerBottom.refreshContent(entry, mIndicesToHighlight[i])
            markerBottom.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
            markerBottom.layout(0, 0, markerBottom.measuredWidth, markerBottom.measuredHeight)
            // Keep the time marker inside the content area horizontally
            if ((mViewPortHandler.contentRight() - entryMarkerOffset[0]) <= markerBottom.width / 2) {
                // With contentRight 1000, width 120 and x 950, the 50 px gap is at most 60, so the
                // marker is pinned at x 940.
                markerBottom.draw(canvas, mViewPortHandler.contentRight() - markerBottom.width / 2, mViewPortHandler.contentBottom())
            } else {
                if (entryMarkerOffset[0] - mViewPortHandler.contentLeft() <= markerBottom.width / 2) {
                    // Same clamp on the left edge, so a touch near contentLeft pins the marker
                    // half its width inside.
                    markerBottom.draw(canvas, mViewPortHandler.contentLeft() + markerBottom.width / 2, mViewPortHandler.contentBottom())
                } else {
                    // Otherwise the time marker is centred on the highlight's x.
                    markerBottom.draw(canvas, entryMarkerOffset[0], mViewPortHandler.contentBottom())
                }
            }
        }

    }
}
