package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 行情页响应的各种定时器时间
 */
class MarketLoopTimeDetail (
    val iosInReviewVersion:String?="999.4.0",
    val checkPrice: Boolean=false, // 是否开启正选价格异常判断, 默认不开启
    val enableMarketBidType: Boolean=false, // false:关闭 true:开启
    val positionsPollingEnabled: Boolean=true,  // 是否开启持仓轮询
    val positionsPollingInterval: Long? = 5,  // 持仓请求接口间隔
    val accountPollingEnabled: Boolean=true,  // 是否开启账户轮询
    val accountPollingInterval: Long? = 5,  // 账户请求接口间隔
    val entrustsPollingEnabled: Boolean=true,  // 是否开启下单委托单轮询
    val entrustsPollingInterval: Long? = 5,  // 下单委托单轮询间隔
    val dealsPollingEnabled: Boolean=true,  // 是否开启历史成交单轮询
    val dealsPollingInterval: Long? = 5,  // 历史成交单轮询间隔
    val entrustPollingEnabled: Boolean=true,  // 是否开启正在委托轮询
    val entrustPollingInterval: Long? = 5,  // 正在委托轮询间隔
    val entrustsWaitingPollingEnabled: Boolean=true,  // 是否开启条件单委托单轮询
    val entrustsWaitingPollingInterval: Long? = 5,  // 条件单委托单轮询间隔
    val maxPriceOffset: Double? = 0.003,  // 下单时的限价偏移量
    var tpslTips: VideoTip?=null,
    var tradeBaseUrl: String? = null
) : Serializable
