/*
 * Declares log-level and mode string constants, two of which getItemType matches, plus a
 * serializable, mutable, all-nullable holder of device state, status codes and messages.
 */
package com.zenvora.qzx.model

import java.io.Serializable

const val ERROR_LOG = "ERROR"
const val INFO_LOG = "INFO"
const val MANUAL_QUANT_STR = "MANUAL_QUANT"
const val MANUAL_STR = "MANUAL"
const val QUANT_STR = "QUANT"

class AiConnectBean: Serializable {
    var controlledDeviceState: String? = null
    var controlledDeviceVersionLevel: String? = null
    var data: DeviceState? = null
    var reason: String? = null
    var instanceId: String? = null
    var code: String? = null
    var status: String? = null
    var message: String? = null

}
