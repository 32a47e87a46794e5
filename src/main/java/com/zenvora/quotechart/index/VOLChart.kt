/*
 * Shows K-line volume as bars, one per quote, in a single bar data set inside combined data. The
 * left axis starts at zero, carries the unit "手", and formats labels through unitTool. New data
 * replaces the stored klines and is turned into entries indexed by position. On first use the
 * chart data is built; after that, the values of the first data set are swapped in place. The
 * description then shows the last quote's volume.
 */
package com.zenvora.quotechart.index

import android.content.Context
import android.util.AttributeSet

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.chart.AuxiliaryChart
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.replace
import com.zenvora.quotechart.utils.toKlineQuote
import com.zenvora.quotechart.utils.unitTool

import kotlin.jvm.JvmOverloads

class VOLChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AuxiliaryChart(context, attrs, defStyleAttr) {

    companion object {
        const val DATA_SET_LABEL_VOL = "VOL"
    }

    override fun initChart() {
        super.initChart()
        axisLeftBar.useLabelUnit("手")
        axisLeftBar.axisMinimum = 0f
        axisLeftBar.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return unitTool(value)
            }
        }
    }

    /**
     * A live quote only refreshes the description text; the bars stay unchanged.
     */
    override fun updateLatestQuote(quote: Quote): Boolean {
        updateDesText(quote.toKlineQuote())
        return true
    }

    /**
     * Appends the current klines to the caller's list, so the loaded batch comes first. This
     * shifts every index, so all bars are rebuilt through setNewData.
     */
    override fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean {
        quoteInfo.addAll(klines)
        setNewData(quoteInfo)
        return true
    }

    /**
     * An empty list makes last() throw NoSuchElementException on either path.
     */
    override fun setNewData(quoteInfo: ArrayList<KlineQuote>) {

// 更新最新数据集
        klines.replace(quoteInfo)

        val visibleValues = toBarSetValues(quoteInfo)
        // Reuses the existing data set and its styling, swapping only its values. The cast
        // requires index 0 to be a BarDataSet.
        if (data != null && data.dataSetCount > 0) {

            (data.getDataSetByIndex(0) as BarDataSet).values = visibleValues
            updateDesText(quoteInfo.last())
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {

            val barDataSet = createBarDataSet(visibleValues, DATA_SET_LABEL_VOL)

            val dataSets = mutableListOf<IBarDataSet>()
            dataSets.add(barDataSet)

            val barData = BarData(dataSets)
            // Entries sit one x unit apart, so a width of 0.5 fills half of each slot.
            barData.barWidth = 0.5f

            val combinedData = CombinedData()
            combinedData.setData(barData)

            this@VOLChart.data = combinedData
            updateDesText(quoteInfo.last())

            data.notifyDataChanged()
            notifyDataSetChanged()
        }
    }

    private fun toBarSetValues(quotes: ArrayList<KlineQuote>): ArrayList<BarEntry> {
        val values = arrayListOf<BarEntry>()

        quotes.forEachIndexed { index, klineQuote ->
            val barColor = if (klineQuote.clPri >= klineQuote.opPri) 1F else -1F
            klineQuote.barColor = barColor
            // X is the list position, so the first quote sits at 0.
            values.add(BarEntry(index.toFloat(), klineQuote.curVol, klineQuote, barColor))
        }

        return values
    }

    /**
     * toInt truncates, so a volume of 1234.9 shows as "VOL:1234".
     */
    override fun updateDesText(klineQuote: KlineQuote) {
        super.updateDesText(klineQuote)
        setDescriptionCustom(
            ThemeConfig.themeConfig.common.gridtext_color,
            "VOL:" + klineQuote.curVol.toInt()
        )
    }
}
