/*
 * Plain header with version, command, uuid and an ack flag; unlike the response models, it is not
 * Serializable.
 */
package com.zenvora.websocket.modle

class Header(
    val version: String?,
    val command: String?,
    val uuid: String?,
    val ack: Boolean
)
