/*
 * Loads candlestick pages for the current category and a given period and hands them to the
 * chart_kline view. Paging state (beginTime, klines) and the progress helpers come from
 * BaseKlineFragment. isLoadMore decides whether the chart gets setNewData or setLoadMoreData.
 */
package com.zenvora.quotechart.fragment

import android.util.Log
import com.zenvora.quotechart.R
import com.zenvora.quotechart.chart.KLineAndAuxiliaryChart
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.utils.isDayKline
import com.zenvora.quotechart.utils.PAGE_COUNT
import com.zenvora.quotechart.utils.replace
import okhttp3.Call
import okhttp3.Headers
import org.json.JSONObject

open class KLineChartFragment : BaseKlineFragment() {

    override fun loadData(isLoadMore: Boolean, period: String) {
        showProgress()

        QuoteDataProvider.setCategory(category)

        try {

            val dayKline = period.isDayKline()
            val kUrl =
                if (dayKline)
                    "queryDayKline" else "queryMinKline"
            val url = baseUrl + "/ctp/" + kUrl
            val timeStamp: Long = System.currentTimeMillis() / 1000
            //将参数封装成JSON
            val jsonObject = JSONObject()
            jsonObject.put("Ei", category?.inst)
            // Day requests carry no Period field; minute requests send the period string
            // unchanged.
            if (!dayKline) {
                jsonObject.put("Period", period)
            }
            jsonObject.put("QryTm", beginTime)
            jsonObject.put("Sort", "lt")
            jsonObject.put("Lmt", PAGE_COUNT)

            QuoteDataProvider.getRequestCall(url, jsonObject)
                .execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {

                    override fun onSuccess(
                        statusCode: Int,
                        headers: Headers?,
                        responseString: String?,
                        quoteInfo: QuoteData<KlineQuote>?
                    ) {
                        hideProgress()
                        // Only a null response is skipped. The page is stored and
                        // KlineDataProvider's sub item is cleared before the chart is touched.
                        quoteInfo?.let {
                            klines.replace(it.data)
                            KlineDataProvider.setSubItem(null)
                            if (isLoadMore) {
                                // The chart is looked up by id on each response. If the fragment
                                // has no view by then, klines is still updated but nothing is
                                // drawn.
                                view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.setLoadMoreData(klines)
                            } else {
                                view?.findViewById<KLineAndAuxiliaryChart>(R.id.chart_kline)?.setNewData(klines)
                            }
                        }
                    }


                    override fun onFailure(call: Call?, e: Exception) {
                        // On failure, the spinner is hidden and the error is logged with the
                        // request's send time in seconds appended.
                        hideProgress()
                        Log.e(
                            TAG,
                            e.toString() + timeStamp.toString()
                        )
                    }
                })
        } catch (e1: Exception) {
            hideProgress()
            e1.printStackTrace()
        }

    }
}
