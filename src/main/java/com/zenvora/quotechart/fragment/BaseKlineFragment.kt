/*
 * Drives a kline chart for one instrument: subclasses fetch bars into the shared klines list
 * through loadData, and this base sets up the chart config, load-more paging, live quote updates
 * and selection forwarding. lazyload starts at period "15", while onDataChange rebuilds the chart
 * for a new period string. Both register a load-more callback that takes beginTime from klines[0]
 * before asking for the next page.
 */
package com.zenvora.quotechart.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.Config
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.Type
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import kotlinx.android.synthetic.main.fragment_kline_chart.*

abstract class BaseKlineFragment : ChartComponentFragment() {

  // Filled by the subclass's loadData; the load-more callbacks read element 0's klTm as the paging
  // anchor.
  protected val klines = ArrayList<KlineQuote>()
  private var newPeriod: String = ""
  // Query time sent with each request; it starts at 0 and is moved back by each load-more.
  protected var beginTime: Long = 0
  protected var listener: OnChartValueSelectedListenerWithType? = null

  override fun onNewQuote(quote: Quote) {
    chart_kline?.updateLatestQuote(quote)
  }

  override fun setOnChartValueSelectedListener(l: OnChartValueSelectedListenerWithType?) {
    listener = l
  }

  override fun onDataChange(any: Any) {
    // Only a String payload is handled, taken as the new period; any other payload is ignored.
    if (any is String) {
      newPeriod = any
      // The chart is reconfigured and reinitialised before loading, and the callback is registered
      // again so later pages keep newPeriod instead of the default "15".
      chart_kline.config = Config(Type.MIN_KLINE, newPeriod)
      chart_kline.initChart()
      loadData(peroids = newPeriod)
      // Load older bars starting from the earliest one already shown
      chart_kline.setLoadMoreCallback {
        beginTime = klines[0].klTm
        loadData(isLoadMore = true, peroids = newPeriod)
      }
    }
  }

  override fun lazyload() {
    chart_kline.config = Config(Type.MIN_KLINE, "15")
    chart_kline.initChart()
    loadData()
    // Load older bars starting from the earliest one already shown
    chart_kline.setLoadMoreCallback {
      beginTime = klines[0].klTm
      loadData(isLoadMore = true)
    }
  }

  override fun getLayoutId() = R.layout.fragment_kline_chart

  override fun initView() {
    chart_kline.landscape = isLandscape()
    chart_kline.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
      override fun onNothingSelected() {
        listener?.onNothingSelected()
      }

      override fun onValueSelected(e: Entry?, h: Highlight?) {
        // Every selection from this chart is passed on with false as the third argument.
        listener?.onValueSelected(e, h, false)
      }
    })
  }


  abstract fun loadData(isLoadMore: Boolean = false, peroids: String = "15")


  protected fun showProgress() {
    show(pb)
  }

  protected fun hideProgress() {
    gone(pb)
  }
}
