package com.zenvora.qzx.model

/**
 * describe: 首页行情数据
 */
class HomePageQuote(var i: String?, var idx: Int)
