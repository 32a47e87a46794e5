/*
 * Callback contract for delivering loaded k-line quote data, or signalling that loading failed.
 */
package com.zenvora.quotechart.dataprovide

import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData

interface DataProvider {

    //加载数据成功回调
    fun onLoadDataSuccess(data: QuoteData<KlineQuote>);

    //加载数据失败回调
    fun onLoadDataFail();

}
