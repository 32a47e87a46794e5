package com.zenvora.qzx.model

/**商品基本信息
 */
data class QuoteInfoBean(
    val CHG_PCT_LIMIT: String?,
    val CONT_MULT_NUM: String?,
    val CONT_MULT_UNIT: String?,
    val DELI_GRADE: String?,
    val DELI_METHOD: String?,
    val DELI_PLACE: String?,
    val EXCHANGE_CD: String?,
    val LAST_DELI_DATE: String?,
    val LAST_TRADE_DATE: String?,
    val LIST_DATE: String?,
    val MIN_CHG_PRICE_NUM: String?,
    val MIN_DELI_UNIT: String?,
    val PRICE_UNIT: String?,
    val SEC_SHORT_NAME: String?,
    val TICKER_SYMBOL: String?,
    val TRADE_MARGIN_RATIO: String?
)
