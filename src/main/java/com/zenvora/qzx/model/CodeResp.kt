/*
 * Open serializable base response whose code defaults to "-1", not CODE_SUCCESS.
 */
package com.zenvora.qzx.model

import java.io.Serializable

open class CodeResp : Serializable {
    var code: String? = "-1"
    var msg: String? = ""

    companion object {
        const val CODE_SUCCESS = "200"
    }
}
