/*
 * Serializable value pairing a nullable token with a required phone.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class PhoneLogin(val token: String?, val phone: String) : Serializable
