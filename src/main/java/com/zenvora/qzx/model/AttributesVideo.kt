/*
 * Pairs a poster string with a description; either may be null.
 */
package com.zenvora.qzx.model

data class AttributesVideo(
        val poster: String?,
        val desc: String?
)
