package com.zenvora.qzx.model

/**
 * 投教专区栏目
 */
class InvestStudy(var i: String?, var idx: Int)
