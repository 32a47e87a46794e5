package com.zenvora.quotechart.index

import com.zenvora.quotechart.model.KlineQuote

/**
 * Entries before index n-1 are 0. Later ones use the n quotes ending there. For example, gains 6
 * and losses 2 give rs 3 and RSI 75.
 */
fun List<KlineQuote>.calcRsi(n: Int): List<Float> {

    val rsiList = mutableListOf<Float>()
    // Last computed value, repeated when the current window has no gains or no losses
    var rsi = 0F

    forEachIndexed { index, klineQuote ->
        if (index < n - 1) {
            rsiList.add(0F)
        } else {

            var sumA = 0F
            var sumB = 0F

            for (i in index - n + 1..index) {
                val quote = this[i]
                if (quote.preClPri < quote.clPri) {
                    sumA += (quote.clPri - quote.preClPri)
                }
                if (quote.preClPri > quote.clPri) {
                    sumB += (quote.preClPri - quote.clPri)
                }
            }

            val av = sumA / n
            val bv = sumB / n

            // This may be infinite or NaN, but it is only used when both sums are nonzero.
            val rs = av / bv
            if (av != 0f && sumB != 0f) {
                rsi = 100 * rs / (1 + rs)
            }

            rsiList.add(rsi)

        }

    }
    return rsiList
}
