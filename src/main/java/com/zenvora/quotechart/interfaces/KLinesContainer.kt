/*
 * Receives K-line data as a live quote, an extra batch to merge, or a full replacement list.
 */
package com.zenvora.quotechart.interfaces

import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.model.KlineQuote

interface KLinesContainer {
    fun updateLatestQuote(quote: Quote): Boolean
    fun setLoadMoreData(quoteInfo: ArrayList<KlineQuote>): Boolean
    fun setNewData(quoteInfo:ArrayList<KlineQuote>)
}
