package com.zenvora.websocket.modle

import java.io.Serializable

class StrategyReportOrderParams : Serializable {
    var instanceId: String? = "" //策略实例ID
    var exchangeId: String? = "" //交易所代码
    var instrumentId: String? = "" //合约id
    var instName: String? = "" //合约name
    var offset: String? = "" //开平标识
    /**
     * Only direction is non-null; the other fields default to empty strings but also accept null.
     */
    var direction: String = "" //买卖方向
    var volume: String? = "" //委托数量
    var price: String? = "" //委托价格
    var type //信号类型
            : String? = ""
}
