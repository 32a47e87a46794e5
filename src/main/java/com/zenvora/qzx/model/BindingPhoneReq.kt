/*
 * A Serializable holder of a nullable phone and smsToken, read-only after construction.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class BindingPhoneReq(val phone: String?, val smsToken: String?):Serializable
