/*
 * Serializable data class pairing a non-null code with days kept as a string.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class ApplyUserIndexBody(
    val code: String,
    val days: String
) : Serializable
