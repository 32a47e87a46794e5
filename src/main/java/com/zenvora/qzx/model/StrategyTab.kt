package com.zenvora.qzx.model

/**
 * name can be replaced after construction; url stays null until set.
 */
class StrategyTab(var name: String) {
    var url: String? = null
}
