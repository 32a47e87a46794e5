package com.zenvora.qzx.model

/**
 * 扫描结果
 */
class ScanResultEvent(
    /**
     * 具体扫描结果字符串
     */
    val scanResult: String
)
