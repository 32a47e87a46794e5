/*
 * Pairs an AvgChart main chart with a single AvgVolumeBarChart sub-chart. It keeps both
 * description texts in step with the highlighted bar, or with the latest bar when the highlight is
 * cleared.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.utils.getLastEntry

class AvgAndAuxiliaryChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MainAndAuxiliaryChart(context, attrs, defStyleAttr) {

    override fun createMainChart(): BaseMainChart<*> {
        return AvgChart(context)
    }

    /**
     * Only VOL is offered, so createQuotaViewByType() returns a volume chart whatever tab item it
     * is given.
     */
    override fun getSupportQuotas(): ArrayList<IndexTabItem> {
        return arrayListOf(IndexTabItem("VOL"))
    }

    override fun createQuotaViewByType(tabItem: IndexTabItem): AuxiliaryChart {
        return AvgVolumeBarChart(context)
    }

    override fun onChartValueSelected(e: Entry?, h: Highlight?) {
        // Expects the selected entry to carry its KlineQuote as data, then passes that quote to
        // both charts.
        val k = e?.data as KlineQuote
        if (chart_main is AvgChart) {
            (chart_main as AvgChart).updateDesText(k)
        }
        getQuotaViewByQuotaType(currentQuotaType).updateDesText(k)
    }

    override fun onChartValueNothingSecected() {

        // With nothing selected, show the latest bar when the main chart has a data set
        // with entries.
        val lastEntry: Entry? = chart_main.getFirstDataSet()?.getLastEntry()
        // If the entry is missing or its data is not a KlineQuote, the method returns and neither
        // description changes.
        val lastKlineQuote = lastEntry?.data as? KlineQuote ?: return

        if (chart_main is AvgChart) {
            (chart_main as AvgChart).updateDesText(lastKlineQuote)
        }
        // VOL
        getQuotaViewByQuotaType(currentQuotaType).updateDesText(lastKlineQuote)
    }



}
