/*
 * Pairs a strategy K-line main chart with a switchable indicator panel and a strategy overlay view
 * that fills the shared container. Incoming signals are split: "DIRECTION" entries feed the
 * overlay, and all others go to the main chart. The overlay only receives data while it is
 * attached, so showIndex attaches it and then refreshes it, and hideIndex detaches it. Most public
 * setters do nothing unless the main chart is an IndexStrategyKlineChart.
 */
package com.zenvora.quotechart.chart

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.base.BaseMainChart
import com.zenvora.quotechart.index.BIASChart
import com.zenvora.quotechart.index.CCIBarChart
import com.zenvora.quotechart.index.CCIChart
import com.zenvora.quotechart.index.IndexChart
import com.zenvora.quotechart.index.KDJChart
import com.zenvora.quotechart.index.MACDChart
import com.zenvora.quotechart.index.RSIChart
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.SignalDirectionData
import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.widget.FxsqIndexStrategyView

class IndexStrategyKlineAndAuxiliaryChart : MainAndAuxiliaryChart {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,defStyle)

    private var signalDirectionData: SignalDirectionData? = null

    /**
     * One overlay instance, created on first use and reused on every show/hide cycle, so its state
     * survives between them.
     */
    private val fxsqIndexStrategyView by lazy { FxsqIndexStrategyView(context) }

    /**
     * Holds the superclass container captured on first access; every later attach and detach goes
     * through this reference.
     */
    private val currentContainer by lazy {
        container
    }

    /**
     * Holds the non-direction signals handed to the main chart. It is cleared on each
     * setSignalList call, so signals never build up across calls.
     */
    private val mSignalList = arrayListOf<StrategySignalChart>()

    override fun createMainChart(): BaseMainChart<*> {
       return IndexStrategyKlineChart(context)
    }

    override fun getSupportQuotas(): ArrayList<IndexTabItem> {
            val quotas = ArrayList<IndexTabItem>()
            quotas.add(IndexTabItem("相对强弱"))
            quotas.add(IndexTabItem("MACD"))
            quotas.add(IndexTabItem("KDJ"))
            quotas.add(IndexTabItem("RSI"))
            quotas.add(IndexTabItem("BIAS"))
            return quotas
        }

    /**
     * Tab names from getSupportQuotas map to panels here; any unmatched name falls back to
     * CCIChart.
     */
    override fun createQuotaViewByType(tabItem: IndexTabItem): AuxiliaryChart {
        return run {
            when (tabItem.tabItem) {
                "KDJ" -> KDJChart(context)
                "RSI" -> RSIChart(context)
                "BIAS" -> BIASChart(context)
                "MACD" -> MACDChart(context)
                "相对强弱" ->  CCIBarChart(context)
                else -> CCIChart(context)
            }
        }
    }

    override fun onChartValueSelected(e: Entry?, h: Highlight?) {
        val klineQuote = e?.data as KlineQuote
        // The main chart's description text is updated only for non-strategy K-line charts.
        if (chart_main !is IndexStrategyKlineChart && chart_main is BaseKLineChart) {
            (chart_main as BaseKLineChart).updateDesText(klineQuote)
        }
            // IndexChart panels get an extra true flag; every other panel type gets only the
            // quote.
            val curQuotaView = getQuotaViewByQuotaType(currentQuotaType)
             if (curQuotaView is IndexChart) {
                 curQuotaView.updateDesText(true, klineQuote)
             }else {
                 curQuotaView.updateDesText(klineQuote)
             }
    }

    fun setSignalList(signalList: ArrayList<StrategySignalChart>?) {
        // Cleared before the type check, so a non-strategy main chart leaves the list empty.
        mSignalList.clear()
        if (chart_main is IndexStrategyKlineChart) {
            signalList?.forEach {
                // If several DIRECTION entries arrive, each one overwrites the stored data and
                // triggers a refresh, so the last one wins.
                if (it.type == "DIRECTION") {
                    signalDirectionData = it.signalDirectionData
                    updateSignalData()
                }else {
                    mSignalList.add(it)
                }
            }

            (chart_main as IndexStrategyKlineChart).setSignalData(mSignalList)
        }
    }

    fun setHoldlList(holdList: ArrayList<StrategyHoldPosition>?) {
        if (chart_main is IndexStrategyKlineChart) {
            (chart_main as IndexStrategyKlineChart).setHoldData(holdList)
        }
    }

    fun hasStrategyIndicator(hasStrategyIndex: Boolean) {
        if (chart_main is IndexStrategyKlineChart) {
            (chart_main as IndexStrategyKlineChart).hasStrategyIndex(hasStrategyIndex)
            // The overlay's visibility follows the same flag given to the main chart.
            if (hasStrategyIndex) {
                showIndex()
            }else {
                hideIndex()
            }
        }
    }



    override fun showIndex() {
        // Clearing first detaches the reused overlay, so adding it again does not attach a view
        // that already has a parent.
        currentContainer.removeAllViews()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentContainer.addView(fxsqIndexStrategyView, params)
        // Runs after addView because updateSignalData only pushes data while the container has a
        // child.
        updateSignalData()

        currentContainer.show()
    }

    override fun hideIndex() {
        // Animation is stopped only when the overlay is actually attached.
        if ( currentContainer.childCount  > 0) {
            fxsqIndexStrategyView.stopAnimator()
            currentContainer.removeAllViews()
        }
        currentContainer.gone()
    }

    override fun updateSignalData() {
      // A child count of zero means the overlay is hidden, so the data is only stored and is
      // applied on the next showIndex.
      if (  currentContainer.childCount  > 0) {
          fxsqIndexStrategyView.updateSignalData(signalDirectionData)
      }
    }

    /**
     * The category is passed to the overlay even while it is detached.
     */
    fun setCategory(category: Category?) {
        if (chart_main is IndexStrategyKlineChart) {
           fxsqIndexStrategyView.setData(category)
        }
    }
}
