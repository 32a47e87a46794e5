/*
 * Holds one required non-null id, compared by value as a data class.
 */
package com.zenvora.qzx.model

data class BannerData(
    val id: String
)
