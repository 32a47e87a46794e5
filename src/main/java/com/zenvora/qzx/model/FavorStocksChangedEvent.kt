package com.zenvora.qzx.model

/**
 * @Description 自选股
 */
class FavorStocksChangedEvent
