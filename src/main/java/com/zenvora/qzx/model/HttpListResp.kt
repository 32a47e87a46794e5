package com.zenvora.qzx.model

/**
 * 描述： 请求返回的json字符串转换后的数据类
 */
open class HttpListResp<T:Any>(ret: String?, msg: String?, info: List<T>) : HttpResp<List<T>>(ret, msg, info) {
}
