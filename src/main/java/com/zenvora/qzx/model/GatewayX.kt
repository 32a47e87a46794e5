/*
 * Holds a gateway entry's class, id, name and settings, all nullable.
 */
package com.zenvora.qzx.model

data class GatewayX(
    val gatewayClass: String?,
    val id: String?,
    val name: String?,
    val setting: Setting?
)
