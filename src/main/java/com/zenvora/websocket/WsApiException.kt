/*
 * Exception carrying a string error code; msg is also the exception message.
 */
package com.zenvora.websocket

class WsApiException(
    val code: String,
    val msg: String = ""
) : Exception(msg)
