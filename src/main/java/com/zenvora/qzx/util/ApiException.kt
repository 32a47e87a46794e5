package com.zenvora.qzx.util

/**
 * 网络请求异常
 */
class ApiException(val msg: String?, val code: String? = "") : Exception(msg) {
}
