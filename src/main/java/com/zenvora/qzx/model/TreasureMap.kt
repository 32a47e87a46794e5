/*
 * Holds one product's indicator values as read-only properties and nests child entries of the same
 * type in treasures. The constructor values are fixed. The body fields are set afterwards, and
 * riseFall is recomputed from category through QuoteUtils each time it is read.
 */
package com.zenvora.qzx.model

import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.qzx.util.QuoteUtils
import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy use only these constructor values.
 */
data class TreasureMap(
    val accumulate: Int?,
    val accumulateDirection: String?,
    val accumulateRemind: String?,
    val bottom: String,
    val continuous: Int?,
    val continuousDirection: String?,
    val continuousRemind: String?,
    val createTime: Long?,
    val detail: Detail?,
    val direction: String?,
    val downtrend: String,
    val longAccumulate: Int?,
    val longContinuous: Int?,
    val longTotal: Double?,
    val overbuy: String,
    val oversell: String,
    val product: String,
    val result: String?,
    val shortAccumulate: String?,
    val shortContinuous: String?,
    val shortTotal: Double?,
    val top: String,
    val total: String,
    val tradingDay: Long?,
    val uptrend: String,
    val treasures: List<TreasureMap>?,
) : Serializable {
    /**
     * Body fields are left out of equals and copy, so a copied instance starts with them null
     * again.
     */
    var productName: String? = null

    //行情数据，用于计算涨跌幅
    var category: Category? = null

    //点阵数据
    var avgData: ArrayList<KlineQuote>? = null

    //涨跌幅
    val riseFall: Double
        get() = QuoteUtils.getRiseFallPercent(category)
}
