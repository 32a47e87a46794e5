package com.zenvora.websocket

/**
 * Only a WsApiException itself returns true, because a wrapping throwable's cause is not
 * inspected.
 */
fun Throwable.isApiExcetion(): Boolean {
    return this is WsApiException
}
