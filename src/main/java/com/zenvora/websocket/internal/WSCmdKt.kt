/*
 * Looks up a WSCmd by wire value, not by entry name as the enum's own WSCmd.valueOf does.
 */
package com.zenvora.websocket.internal

/**
 * value 获取 Command
 */
fun valueOf(value: String): WSCmd {
    WSCmd.values().forEach {
        if (it.value == value) return it
    }
    // An unknown value throws RuntimeException instead of returning null.
    throw RuntimeException("Cmd not found: $value")
}
