/*
 * Open serializable base for STOMP responses; its four nullable strings have private setters, so
 * subclasses and outside code can only read them.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Stomp响应基类
 */
open class StompRspBean : Serializable {
    var code: String? = null
        private set
    var message: String? = null
        private set
    var status: String? = null
        private set
    var type: String? = null
        private set
}
