/*
 * Holds a response's status, code, message and data as nullable strings, all set only through the
 * constructor.
 */
package com.zenvora.qzx.model

class RequestContent {
    /**
     * status: 返回状态
     * code : 返回状态码
     * message : 返回的信息
     * data：返回数据
     */
    var status: String? = null
    var code: String? = null
    var message: String? = null
    var data: String? = null

    constructor(status: String?, code: String?, message: String?, data: String?) {
        this.status = status
        this.code = code
        this.message = message
        this.data = data
    }

}
