/*
 * Response whose code defaults to -1 and msg to empty; compare code with CODE_SUCCESS, which is 1.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class XpushResp(val code: Int? = -1, val msg: String? = "") : Serializable {

    companion object {
        const val CODE_SUCCESS = 1
    }
}
