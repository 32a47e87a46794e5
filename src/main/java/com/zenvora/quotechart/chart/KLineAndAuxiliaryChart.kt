/*
 * Builds a candlestick chart with a switchable auxiliary indicator panel and an overlay container
 * that holds either a lock view or a row of closable indicator chips. KlineDataProvider drives the
 * setup: its isMainChartHasTriple flag decides whether the escaped tab is offered and whether
 * showIndex fills the container with the lock view. Selection callbacks send one bar's KlineQuote
 * to both the main chart and the current auxiliary chart. When the selection is cleared, the
 * latest bar is used instead.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.index.BIASChart
import com.zenvora.quotechart.index.CCIBarChart
import com.zenvora.quotechart.index.IndexChart
import com.zenvora.quotechart.index.KDJChart
import com.zenvora.quotechart.index.MACDChart
import com.zenvora.quotechart.index.RSIChart
import com.zenvora.quotechart.index.VOLChart
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.OnIndexChangeEvent
import com.zenvora.quotechart.utils.getLastEntry
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.showElseGone
import com.zenvora.quotechart.widget.QuantifiedIndexView
import com.zenvora.quotechart.widget.ThreeLockView
import org.greenrobot.eventbus.EventBus

class KLineAndAuxiliaryChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MainAndAuxiliaryChart(context, attrs, defStyleAttr) {

    override fun createMainChart(): BaseMainChart<*> = KlineIndexChart(context)

    /**
     * List order is tab order. The escaped entry comes first only when the provider flag is set;
     * otherwise VOL leads.
     */
    override fun getSupportQuotas(): ArrayList<IndexTabItem> {
        val indexList = arrayListOf<IndexTabItem>()

        if (KlineDataProvider.isMainChartHasTriple) {
            indexList.add(IndexTabItem("\u5f3a\u5f31\u9501"))
        }
        indexList.add(IndexTabItem("VOL"))
        indexList.add(IndexTabItem("MACD"))
        indexList.add(IndexTabItem("KDJ"))
        indexList.add(IndexTabItem("RSI"))
        indexList.add(IndexTabItem("BIAS"))

        return indexList
    }

    override fun createQuotaViewByType(tabItem: IndexTabItem): AuxiliaryChart {
        // Matches on the tab text, so these strings must equal those in getSupportQuotas. Any
        // other text gets a plain IndexChart.
        return when (tabItem.tabItem) {
            "MACD" -> MACDChart(context)
            "KDJ" -> KDJChart(context)
            "RSI" -> RSIChart(context)
            "VOL" -> VOLChart(context)
            "BIAS" -> BIASChart(context)
            "\u5f3a\u5f31\u9501" -> CCIBarChart(context)
            else -> IndexChart(context)
        }
    }

    override fun onChartValueSelected(e: Entry?, h: Highlight?) {
        // The touched entry's payload is taken as the bar's KlineQuote. Both charts receive true
        // here, where the no-selection path passes false.
        val quotaEntity: KlineQuote = e?.data as KlineQuote
        with(chart_main) {
            if (this is KlineIndexChart) {
                this.updateDesText(true, quotaEntity)
            } else if (this is BaseKLineChart) {
                this.updateDesText(quotaEntity)
            }
        }
        // Only the auxiliary chart for currentQuotaType is refreshed. IndexChart takes the extra
        // flag; other auxiliary charts take only the quote.
        with(getQuotaViewByQuotaType(currentQuotaType)) {
            if (this is IndexChart) {
                this.updateDesText(true, quotaEntity)
            } else {
                this.updateDesText(quotaEntity)
            }
        }
    }

    override fun onChartValueNothingSecected() {
        // With no selection, the description falls back to the last bar of the first data set;
        // before any data has loaded there is nothing to describe.
        val quotaEntity =
            chart_main.firstDataSet?.getLastEntry()?.data as? KlineQuote ?: return

        with(chart_main) {
            if (this is KlineIndexChart) {
                this.updateDesText(false, quotaEntity)
            } else if (this is BaseKLineChart) {
                this.updateDesText(quotaEntity)
            }
        }
        with(getQuotaViewByQuotaType(currentQuotaType)) {
            if (this is IndexChart) {
                this.updateDesText(false, quotaEntity)
            } else {
                this.updateDesText(quotaEntity)
            }
        }
    }

    /**
     * Starts as a no-op, so lock-view clicks before setOnTripleLockListener do nothing.
     */
    private var tripleListener: (type: Int, data: Any?) -> Unit = { _, _ -> }

    fun setOnTripleLockListener(listener: (type: Int, data: Any?) -> Unit) {
        tripleListener = listener
    }

    private val currentContainer by lazy {
        container
    }

    /**
     * A single lock view is created on first use and re-added on each showIndex. Its animator and
     * signal state therefore carry over between calls.
     */
    private val tripleLockView by lazy {
        ThreeLockView(context)
    }

    override fun showIndex() {
        // Clearing first makes repeated calls rebuild the overlay rather than append to it.
        currentContainer.removeAllViews()
        currentContainer.show()

        val indexList = KlineDataProvider.getIndex()
        if (KlineDataProvider.isMainChartHasTriple) {
            // -1 is MATCH_PARENT in both dimensions. Padding is reset because the chip branch may
            // have left 8 px.
            val lp = LinearLayout.LayoutParams(-1, -1)
            currentContainer.addView(tripleLockView, lp)
            currentContainer.setPadding(0, 0, 0, 0)
            tripleLockView.setData(KlineDataProvider.tripleLockData, landscape)
            // Without click data, the listener receives the current orientation instead
            tripleLockView.addOnItemClickListener { type, data ->
                tripleListener(type, data ?: landscape)
            }
        } else if (indexList.isNotEmpty()) {
            // Each chip is WRAP_CONTENT wide. Gravity and padding are set on every pass with the
            // same values: in landscape, chips align to the end with 8 px right padding; otherwise
            // they align to the start with 8 px left padding.
            for (index in indexList) {
                val childView = QuantifiedIndexView(index, context)
                val lp = LinearLayout.LayoutParams(-2, -1)
                if (landscape) {
                    currentContainer.gravity = Gravity.END
                    currentContainer.setPadding(0, 0, 8, 0)
                } else {
                    currentContainer.gravity = Gravity.START
                    currentContainer.setPadding(8, 0, 0, 0)
                }
                currentContainer.addView(childView, lp)
                // Closing a chip removes it and hides the container once the last chip is gone. It
                // then posts an OnIndexChangeEvent carrying that chip's index.
                childView.setOnCloseListener {
                    currentContainer.removeView(childView)
                    currentContainer.showElseGone {
                        currentContainer.childCount > 0
                    }
                    EventBus.getDefault().post(OnIndexChangeEvent(childView.index))
                }
            }
        } else {
            // With neither the flag nor any indices, the container is emptied and hidden.
            hideIndex()
        }
    }

    override fun hideIndex() {
        if (currentContainer.childCount > 0) {
            // The animator is stopped only when the first child is the lock view, and before the
            // views are removed.
            if (currentContainer.getChildAt(0) is ThreeLockView) {
                tripleLockView.stopAnimator()
            }
            currentContainer.removeAllViews()
        }
        currentContainer.gone()
    }

    override fun updateSignalData() {
        // After the base update, a non-empty container is shown again. If it holds the lock view,
        // that view gets the provider's current signal list, which may be null.
        super.updateSignalData()
        if (currentContainer.childCount > 0) {
            currentContainer.show()
            if (currentContainer.getChildAt(0) is ThreeLockView) {
                tripleLockView.updateSignalData(KlineDataProvider.tripleLockData?.signalData?.data)
            }
        }
    }

}
