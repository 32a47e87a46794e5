/*
 * Same response wrapper shape as HttpResp, but its text field is named message.
 */
package com.zenvora.qzx.model

import java.io.Serializable

open class HttpResp2<T>(val ret: String? = "", val message: String?, val info: T): Serializable
