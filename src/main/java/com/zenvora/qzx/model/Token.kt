/*
 * Wraps one nullable token string, Serializable so it can be written with Java serialization.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class Token(val token:String?): Serializable
