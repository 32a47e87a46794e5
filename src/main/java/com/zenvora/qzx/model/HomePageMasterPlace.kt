package com.zenvora.qzx.model

/**
 * describe: 首页大师云集
 */
class HomePageMasterPlace(var i: String?, var idx: Int) {
}
