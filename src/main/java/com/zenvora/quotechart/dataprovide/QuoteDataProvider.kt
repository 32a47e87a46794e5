/*
 * Holds the quote category and k-line series for the tab chart. From them it derives the request
 * signature, the number format, the x-axis time labels and the y-axis range. setKlineData fixes
 * the base value from the first quote's preSePri and computes the widest deviation, which min, max
 * and the percent bounds then read. getTotalNum reflects the session length only after getXLabels
 * has run. Each new series or category replaces the previous one in this singleton.
 */
package com.zenvora.quotechart.dataprovide

import android.util.SparseArray
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.utils.SignUtils
import com.zenvora.quotechart.model.KlineQuote
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.request.RequestCall
import java.text.DecimalFormat
import kotlin.math.abs
import okhttp3.MediaType
import org.json.JSONObject

//tab数据
object QuoteDataProvider {


    //分类配置
    private var category: Category? = null

    //k线数据
    private var klineQuote: ArrayList<KlineQuote>? = null

    //相对基准值的最大偏离
    private var permaxmin = 0f

    private var totalNum = 0

    //x轴标签数据
    private var xLabels = SparseArray<String>()

    //基准坐标
    private var baseValue = 1f

    /**Http请求数据**/
    fun getRequestCall(url: String?, params: JSONObject): RequestCall {
        // Seconds since the epoch. The same value goes into the signed string and the TIMESTAMP
        // header, so they match.
        val timeStamp = System.currentTimeMillis() / 1000

        val dataString = Category.APPID.plus(":").plus(timeStamp)
        val sign = SignUtils.aesEncrypt(dataString, Category.APPKEY)
        val encrypt = SignUtils.encode(sign)
        // The body is the text "p=" followed by the JSON string of params, sent with a JSON media
        // type.
        return OkHttpUtils.postString().url(url).addHeader("SIGN", encrypt).addHeader("APPID", Category.APPID).addHeader("TIMESTAMP", "" + timeStamp)
                .mediaType(MediaType.parse("application/json")).content("p=" + params).build()
    }

    fun setCategory(category: Category?) {
        this.category = category
    }

    val precision: Int get() {
        return category?.decimalNum ?: 1
    }

    /**
     * Precision 2 gives "#0.00". Precision 0 gives "#". A missing category gives precision 1 and
     * "#0.0".
     */
    fun getPrecisionFormat(): DecimalFormat {
        val sb = StringBuffer()
        if (precision == 0) {
            return DecimalFormat("#")
        }
        for (i in 0..(precision - 1)) {
            if (i == 0) {
                sb.append(".")
            }
            sb.append("0")
        }
        return DecimalFormat("#0" + sb)
    }

    //tab x 轴标签
    fun getXLabels(): SparseArray<String> {
        // With no trade times, the previous labels and totalNum are returned unchanged.
        val times = category?.tradeTimes ?: ""
        if (times.isEmpty()) {
            return xLabels
        }
        // Each ";"-separated segment must be "start-end" in minutes. A segment without "-" or with
        // a non-number throws.
        val timeArray = times.split(";")
        xLabels.clear()
        totalNum = 0
        for (i in timeArray.indices) {
            val time = timeArray[i].split("-")
            val start: Int = time[0].toInt()
            val end: Int = time[1].toInt()

            val startH = formatTime("${start / 60}", true)
            val startM = formatTime("${start % 60}", false)

            val endH = formatTime("${end / 60}", true)
            val endM = formatTime("${end % 60}", false)

            // For "570-690;780-900": 09:30 goes at 0 and 11:30 at 120, then 15:00 at 240. Later
            // segments add only their end label, so the break takes no x-axis room.
            if (i == 0) {
                xLabels.put(totalNum, "$startH:$startM")
                totalNum += end - start
                xLabels.put(totalNum, "$endH:$endM")
            } else {
                totalNum += end - start
                xLabels.put(totalNum, "$endH:$endM")
            }
        }
        return xLabels
    }

    fun getTotalNum(): Float {
        return totalNum.toFloat()
    }

    private fun formatTime(t: String, isAdd: Boolean): String {
        return if (t.length < 2) {
            "0$t"
        } else t
    }

    //设置k线数据
    fun setKlineData(data: ArrayList<KlineQuote>?) {
        // Clears the previously held list when a different one arrives, which empties a list the
        // caller may still hold.
        if (klineQuote !== data) klineQuote?.clear()
        klineQuote = data
        setBaseValue(if (data.isNullOrEmpty()) {
            0f
        } else {
            data[0].preSePri
        })
        calcPermaxmin()
    }

    //设置基准坐标
    private fun setBaseValue(baseValue: Float) {
        // Resets the deviation so calcPermaxmin starts fresh for the new series.
        this.permaxmin = 0f
        this.baseValue = baseValue
    }

    fun getBaseValue(): Float {
        return baseValue
    }

    //计算最大偏离
    private fun calcPermaxmin() {
        // Stores each quote's deviation ratio in percent and grows permaxmin to 110% of any
        // deviation that exceeds it. With base 100 and deviations 5 then 5.3, the first sets 5.5
        // and the second stays below it.
        klineQuote?.forEachIndexed { index, quote ->
            val max = Math.max(abs(quote.hiPri - baseValue), abs(quote.loPri - baseValue))
            quote.percent = max / baseValue
            if (max > permaxmin) {
                permaxmin = max * 1.1f
            }
        }
    }

    //相减最大值
    val min: Float get() {
        // A null or empty series falls back to ±1% of base. Otherwise, with base 100 and permaxmin
        // 5.5, the range is 94.5 to 105.5.
        return when {
            klineQuote == null -> baseValue - baseValue * 0.01f
            klineQuote!!.isNotEmpty() -> baseValue - permaxmin
            else -> {
                baseValue - baseValue * 0.01f
            }
        }
    }

    //相加最大值
    val max: Float get() {
        return when {
            klineQuote == null -> baseValue + baseValue * 0.01f
            klineQuote!!.isNotEmpty() -> baseValue + permaxmin
            else -> {
                baseValue + baseValue * 0.01f
            }
        }
    }

    /**
     * With permaxmin 5.5 and base 100 this gives 0.055. percentMin mirrors it as -0.055.
     */
    val percentMax: Float get() {
        return if (klineQuote != null && klineQuote!!.isNotEmpty()) {
            permaxmin / baseValue
        } else {
            0.01f
        }
    }

    val percentMin: Float get() {
        return -percentMax
    }
}
