/*
 * Immutable pair of a nullable enabled flag and a nullable URL.
 */
package com.zenvora.qzx.model

data class NavPromotion(
        val enabled: Boolean?,
        val url: String?
)
