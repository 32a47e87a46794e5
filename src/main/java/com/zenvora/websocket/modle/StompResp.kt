/*
 * Generic serializable envelope pairing an event type string with an optional body.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

open class StompResp<T> (
    val type: String,//event类型
    val body: T?,//body响应体
):Serializable
