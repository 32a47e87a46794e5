/*
 * Serializable response envelope carrying one payload of type T, which may be null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class SocketResp<T : Any?>(
    var errorCode: Int,
    var errorMsg: String,
    var info: T
) : Serializable
