/*
 * Serializable response envelope: error code, error message and an ArrayList of T items.
 */
package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

class SocketListResp<T>(
    var errorCode: Int,
    var errorMsg: String,
    var data: ArrayList<T>
) : Serializable
