/*
 * Open serializable base that gives responses shared status, code, message and requestId fields.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

open class BaseResp : Serializable {
    var status: String? = null
    var code: String? = null
    var message: String? = null
    var requestId: String? = null
}
