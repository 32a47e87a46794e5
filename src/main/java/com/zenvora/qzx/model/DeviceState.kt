/*
 * Immutable value holding a controlled device's state, version and version level as strings.
 */
package com.zenvora.qzx.model

data class DeviceState(
    val controlledDeviceState: String,
    val controlledDeviceVersion: String,
    val controlledDeviceVersionLevel: String
)
