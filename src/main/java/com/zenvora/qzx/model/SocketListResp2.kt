/*
 * Serializable response envelope whose payload is a DataInfo<T> held in info.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class SocketListResp2<T>(
    var errorCode: Int,
    var errorMsg: String,
    var info: DataInfo<T>
) : Serializable
