package com.zenvora.qzx.model

/**
 * describe: 首页策略跟单
 */
class HomePageStrategy(var i: String?, var idx: Int) {
}
