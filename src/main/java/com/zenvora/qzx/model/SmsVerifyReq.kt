/*
 * Serializable request pairing a nullable SMS code with a nullable token.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class SmsVerifyReq(val code: String?, val token: String?) : Serializable
