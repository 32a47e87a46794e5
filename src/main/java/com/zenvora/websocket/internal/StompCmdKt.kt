/*
 * Returns the first StompCmd whose value equals the string exactly, and throws otherwise.
 */
package com.zenvora.websocket.internal

/**
 * value 获取 Command
 */
fun stompCmdOf(value: String): StompCmd {
    StompCmd.values().forEach {
        if (it.value == value) return it
    }
    throw RuntimeException("Cmd not found: $value")
}
