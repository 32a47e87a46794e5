package com.zenvora.qzx.util

/**
 * 是否为 测试版
 */
fun isDebugMode(): Boolean {
    // Fixed to false, so ConfigCenter always selects the product environment.
    return false
}
