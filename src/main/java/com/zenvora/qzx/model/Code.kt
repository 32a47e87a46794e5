/*
 * Serializable immutable wrapper around a single nullable code string.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class Code(
        val code: String?
) : Serializable
