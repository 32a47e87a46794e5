package com.zenvora.qzx.model

/**
 * 描述： 请求返回的json字符串转换后的数据类
 */
open class HttpListInfoResp<T>(ret: String?, msg: String?, info: ListInfo<T>) : HttpResp<ListInfo<T>>(ret, msg, info) {
}
