/*
 * Serializable response wrapper carrying a ret code, msg text and typed info payload.
 */
package com.zenvora.qzx.model

import java.io.Serializable

open class HttpResp<T>(val ret: String? = "", val msg: String?, val info: T): Serializable
