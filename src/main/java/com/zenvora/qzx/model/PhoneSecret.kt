/*
 * Serializable value object holding one nullable string, compared by value.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class PhoneSecret(val phoneSecret: String?) : Serializable
