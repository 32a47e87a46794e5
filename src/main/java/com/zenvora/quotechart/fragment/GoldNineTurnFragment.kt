/*
 * Loads kline bars over HTTP for the chosen category and period and feeds them to the chart.
 * isDayKline picks the day or minute endpoint under baseUrl/ctp, with Period sent only for minute
 * bars, and QryTm carries beginTime alongside Sort "lt" and Lmt PAGE_COUNT. On success bars are
 * merged into klines, FormatUtil.calculateHJJZData runs over the whole list and the chart is given
 * the full list again; failures only hide the progress bar and log.
 */
package com.zenvora.quotechart.fragment

import android.util.Log
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.isDayKline
import com.zenvora.quotechart.utils.PAGE_COUNT
import kotlinx.android.synthetic.main.fragment_kline_chart.*
import okhttp3.Call
import okhttp3.Headers
import org.json.JSONObject

class GoldNineTurnFragment : BaseKlineFragment() {
  override fun loadData(isLoadMore: Boolean, period: String) {
    showProgress()
    QuoteDataProvider.setCategory(category)
    try {
      val isDayK = isDayKline(period)
      val path = if (isDayK) "queryDayKline" else "queryMinKline"
      val request = "$baseUrl/ctp/$path"
      // Seconds since the epoch, used only in the failure log.
      val timeStamp=System.currentTimeMillis()/1000
      val jo = JSONObject()
      jo.put("Ei", category?.inst)
      if (!isDayK) jo.put("Period", period)
      jo.put("QryTm", beginTime)
      jo.put("Sort", "lt")
      jo.put("Lmt", PAGE_COUNT)
      val requestCall = QuoteDataProvider.getRequestCall(request, jo)
      requestCall.execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {
        override fun onSuccess(
            statusCode: Int,
            headers: Headers?,
            responseString: String?,
            quoteInfo: QuoteData<KlineQuote>?
        ) {
          hideProgress()
          quoteInfo?.let {
            // A fresh load replaces the list; a load-more puts the older bars ahead of those shown.
            if (!isLoadMore) klines.clear()
            // Bars are inserted from the front in response order, so existing [C, D] plus response
            // [A, B] gives [A, B, C, D].
            var index = 0
            // Skip bars without any traded volume
            it.data.forEach {
              if (it.curVol != 0f) {
                klines.add(index++, it)
              }
            }
            FormatUtil.calculateHJJZData(klines)
            chart_kline.setNewData(klines)
          }
        }

        override fun onFailure(call: Call?, e: Exception) {
          hideProgress()
          Log.e(TAG, e.toString()+timeStamp.toString())
        }
      })
    } catch (e: Exception) {
      hideProgress()
      e.printStackTrace()
    }
  }
}
