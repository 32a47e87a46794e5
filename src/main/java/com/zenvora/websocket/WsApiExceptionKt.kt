/*
 * Type check telling whether a throwable is a WsApiException.
 */
package com.zenvora.websocket

fun Throwable.isWsApiException(): Boolean {
    return this is WsApiException
}
